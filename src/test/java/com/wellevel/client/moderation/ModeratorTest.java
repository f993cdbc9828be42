/*
 * Runs a chat-room moderation session from a moderator's side, with a second connection "vic" as
 * the target. A level-1 moderator logs in, joins the Lounge room vic is in, and through act()
 * applies warn, ban, "Porno picture", erase profile and nominate to vic in that order. Every
 * action after the first is followed by a confirmation that names the previous moderation type, so
 * the steps cannot be reordered without changing the awaited texts. vic's connection checks that
 * the warning reason and the nomination level reach it.
 */
package com.wellevel.client.moderation;

import static com.wellevel.host.ScreenDriver.after;
import static com.wellevel.host.ScreenDriver.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.common.protocol.admin.moderation.ModerationMessage;
import com.wellevel.common.protocol.modules.profile.ProfileMessage;
import com.wellevel.common.protocol.modules.profile.ProfileRequest.Kind;
import com.wellevel.common.protocol.service.moderation.types.ModerationMessageType;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel.AdSection;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A moderator named in the stand-in server's roles setting acts on a user from a chat room's user list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenDriver.SpinnerSelectedOnLayout.class, ScreenDriver.RealTabHost.class, ScreenDriver.RealTabSpec.class})
public class ModeratorTest {

	static {
		// The static block runs when the class loads, before any ScreenDriver or SecondUser is
		// created, so whatever reads this roles property at login already sees sheriff at level 1.
		System.setProperty("wellevel.server.roles", "sheriff:1");
	}

	/** Opens the user's pop-up menu in the chat room and chooses the moderator's action. */
	private static String act(ScreenDriver app, String action) throws Exception {
		// act() returns the screen text of the dialog the action opens, so callers can find its
		// spinners with after().
		app.act("click @vic");
		app.act("click Moderator");
		app.act("click " + action);
		// The erase dialog is answered with Yes rather than OK (see the Erase profile step), so
		// the wait is on its question text instead of an OK button.
		return app.await(action.equals("Erase profile") ? "Erase the profile" : "OK");
	}

	/**
	 * The moderator menu and no admin menu for a level-1 moderator, warn (the user gets it),
	 * confirming a repeated moderation, ban, the porn picture shown then moderated, erase a
	 * profile, nominate (the user gets its new level).
	 */
	@Test
	public void aModeratorWarnsBansAndNominates() throws Exception {
		SecondUser vic = new SecondUser("vic");
		ProfileMessage picture = new ProfileMessage();
		picture.addEnum(Kind.UPDATE_PROFILE_PICTURE);
		// vic uploads a profile picture first, so the later "Porno picture" action has a picture
		// to show for vic.
		picture.addBytes(Files.readAllBytes(Paths.get("src/main/res/drawable/alert.png")));
		picture.addBytes(null);
		vic.send(picture);
		vic.joinChatRoom("Lounge");
		ScreenDriver app = ScreenDriver.loggedIn("sheriff");
		String menu = app.screen();
		// A level-1 moderator must see the Moderator entry but no Admin entry.
		assertTrue(menu, menu.contains("Moderator") && !menu.contains("Admin"));

		app.act("click Talk");
		app.act("click Chat lobby");
		app.act("click Join");
		app.act("click #Lounge");
		// Waits until the room screen shows Say, then clicks the "#Lounge" element that at() finds
		// at index 1, which leads to the user list holding @vic.
		app.act("click " + at(app.await("Say"), "#Lounge", 1));

		String warn = act(app, "Warn");
		app.act("pick " + after(warn, "Reason", "Spinner", 1) + " Flood");
		app.act("click OK");
		// vic reads its warning and its first enum, which must be the Flood reason picked in the
		// form.
		ModerationMessage warning = new ModerationMessage(vic.await(AdSection.MODERATOR, ModerationMessageType.ON_WARNING_RECEIVED));
		assertEquals(BanReason.FLOOD, warning.readEnum(BanReason.class));

		String ban = act(app, "Ban");
		app.act("pick " + after(ban, "Length", "Spinner", 1) + " 5 days");
		app.act("pick " + after(ban, "Reason", "Spinner", 1) + " Spam");
		app.act("click OK");
		// vic already has a warning, so banning asks for confirmation and names the earlier "Type
		// warn".
		String again = app.await("Moderate vic");
		assertTrue(again, again.contains("Moderation type: Type warn"));
		app.act("click Yes");
		vic.await(AdSection.MODERATOR, ModerationMessageType.ON_BAN_RECEIVED);

		act(app, "Porno picture");
		assertTrue(app.screen().contains("Porno picture vic"));
		app.act("click OK");
		// The confirmation now names the ban as the previous moderation.
		app.await("Moderation type: Type ban");
		app.act("click Yes");

		act(app, "Erase profile");
		// This Yes answers the erase question; the next Yes answers the repeated-moderation
		// confirmation, which names the picture moderation.
		app.act("click Yes");
		app.await("Moderation type: Type porno picture");
		app.act("click Yes");

		String nominate = act(app, "Nominate");
		app.act("pick " + after(nominate, "Level", "Spinner", 1) + " 0");
		app.act("pick " + after(nominate, "Team", "Spinner", 1) + " Forum");
		app.act("click OK");
		ModerationMessage params = new ModerationMessage(vic.await(AdSection.MODERATOR, ModerationMessageType.ON_MODERATOR_PARAMS_RECEIVED));
		// vic's params message carries the forum service level, which must be the level 0 picked.
		assertEquals(Integer.valueOf(0), params.readForumService().getLevel());
		nominate = act(app, "Nominate");
		// after() returns the spinner's element index as text. The element one further on must be
		// the TextView "Forum", so the reopened dialog preselects vic's team: for a spinner at 12
		// the screen must hold "[13] TextView \"Forum\"".
		String team = after(nominate, "Team", "Spinner", 1);
		assertTrue("vic's team is shown", nominate.contains("[" + (Integer.parseInt(team) + 1) + "] TextView \"Forum\""));
		vic.close();
	}
}
