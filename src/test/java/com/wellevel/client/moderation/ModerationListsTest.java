/*
 * Fills the server with moderator data first, through the plain-socket connections of two
 * moderators and two users: a nomination, a warning, a ban with its complaint, a proof picture, a
 * profile alert and a deleted chat room. Only then does the app log in as a level-1 moderator. It
 * opens each list of the Moderator menu through one helper and checks the entries and the effect
 * of its filters. The cancel and the alert handling made in the app are then read back from the
 * same lists.
 */
package com.wellevel.client.moderation;

import static com.wellevel.client.moderation.ModeratedUserTest.command;
import static com.wellevel.client.moderation.ModeratedUserTest.moderate;
import static com.wellevel.host.ScreenDriver.after;
import static com.wellevel.host.ScreenDriver.at;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevel.common.model.community.moderation.BanRecord;
import com.wellevel.common.model.community.moderation.ModerationTypes.ActionType;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanDuration;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.common.protocol.admin.moderation.ModerationMessage;
import com.wellevel.common.protocol.chat.room.RoomCommands;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.protocol.chat.room.types.RoomEvent;
import com.wellevel.common.protocol.function.moderator.Nomination;
import com.wellevel.common.protocol.service.moderation.ModerationApi.ModerationCommand;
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

/** The moderator menu's lists, filled by other moderators and users over plain sockets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenDriver.SpinnerSelectedOnLayout.class, ScreenDriver.RealTabHost.class, ScreenDriver.RealTabSpec.class})
public class ModerationListsTest {

	static {
		// Here sheriff and marshal get level 1 and deputy level 0; vic and tom are not named.
		System.setProperty("wellevel.server.roles", "sheriff:1,deputy:0,marshal:1");
	}

	// The helper opens the main menu only when Quit is not on screen, and opens the Moderator
	// submenu only when the entry is not already a quoted label there; then it clicks the entry
	// and returns the screen once the expected text appears.
	private static String open(ScreenDriver app, String entry, String shown) throws Exception {
		if (!app.screen().contains("Quit")) {
			app.act("click Menu");
		}
		if (!app.screen().contains(" " + entry + "\"")) {
			app.act("click Moderator");
		}
		app.act("click " + entry);
		return app.await(shown);
	}

	/**
	 * The moderators list and its team filter, the nominations list, the moderations list and its
	 * filter, a complaint and a proof picture, cancelling a moderation, handling a profile alert
	 * and marking it valid, closed chat rooms, statistics per period.
	 */
	@Test
	public void aModeratorReadsTheLists() throws Exception {
		SecondUser deputy = new SecondUser("deputy");
		SecondUser marshal = new SecondUser("marshal");
		SecondUser vic = new SecondUser("vic");
		SecondUser tom = new SecondUser("tom");
		// A level-1 command from marshal nominates vic, so vic shows in the moderators list and in
		// the nominations list.
		ModerationMessage nominate = command(ModerationCommand.NOMINATE_MODERATOR, 1);
		nominate.write(vic.getUser());
		nominate.write(new Nomination(0, 2L));
		marshal.send(nominate);
		moderate(deputy, 0, vic.getUser(), ActionType.WARN, null, BanReason.FLOOD, null, true);
		moderate(deputy, 0, vic.getUser(), ActionType.BAN, BanDuration.HOURS_1, BanReason.SPAM, null, true);
		// The complaint must carry the ban record itself, so vic first waits for the ban to
		// arrive.
		BanRecord ban = new ModerationMessage(vic.await(AdSection.MODERATOR, ModerationMessageType.ON_BAN_RECEIVED)).readBanRecord();
		ModerationMessage complain = new ModerationMessage();
		complain.write(ModerationCommand.COMPLAIN);
		complain.write(ban);
		complain.write("unfair");
		vic.send(complain);
		// The proof picture is the bytes of a drawable file read from the module root.
		moderate(deputy, 0, vic.getUser(), ActionType.PORNO_PICTURE, null, null, Files.readAllBytes(Paths.get("src/main/res/drawable/alert.png")), true);
		// Unlike command(), the complaint and the alert are written with no params after the
		// command.
		ModerationMessage alert = new ModerationMessage();
		alert.write(ModerationCommand.ALERT_PROFILE);
		alert.write(vic.getUser());
		tom.send(alert);
		tom.joinChatRoom("Spam room");
		// The wait for the join makes the room exist before deputy deletes it, so it can appear in
		// the closed rooms list.
		tom.awaitGame(AdSection.CHAT, RoomEvent.ON_ROOM_JOINED);
		RoomMessage close = new RoomMessage(AdSection.CHAT, true);
		close.addEnum(RoomCommands.Command.DELETE_ROOM);
		close.addString("Spam room");
		deputy.send(close);
		// The app logs in only after all the data above has been sent.
		ScreenDriver app = ScreenDriver.loggedIn("sheriff");

		String list = open(app, "Moderators list", "\"vic\"");
		assertTrue(list, list.contains("\"deputy\"") && list.contains("\"marshal\""));
		// The last spinner on the screen is the team filter; with Forum picked, vic stays and
		// deputy goes.
		app.act("pick " + at(list, "*", -1) + " Forum");
		list = app.await("\"vic\"");
		assertTrue(list, !list.contains("\"deputy\""));

		list = open(app, "Nominations list", "\"vic\"");
		assertTrue(list, list.contains("\"Forum\"") && list.contains("\"marshal\""));

		list = open(app, "Moderations list", "Type porno picture");
		assertTrue(list, list.contains("Type warn") && list.contains("1 hour"));
		// The Forum team shows no warning, and the moderator filter "[Chat] deputy" brings the
		// moderations back.
		app.act("pick " + at(list, "*", -1) + " Team: Forum");
		assertFalse(app.await("Nothing to show").contains("Type warn"));
		app.act("pick " + at(list, "*", -1) + " [Chat] deputy");
		list = app.await("Type warn");
		// Buttons are found relative to a row's text in the screen dump passed in, so each list
		// string must come from the current screen.
		app.act("click " + after(list, "Spam", "ImageButton", 2));
		assertTrue(app.await("unfair").contains("Ban complain vic"));
		app.act("click OK");
		app.act("click " + after(list, "Type porno picture", "ImageButton", 2));
		String picture = app.await("---- dialog");
		assertTrue(picture, picture.substring(picture.indexOf("---- dialog")).contains("\"vic\""));
		app.act("click OK");
		app.act("click " + after(list, "Flood", "ImageButton", 1));
		String cancel = app.await("Canceled reason");
		app.act("type " + after(cancel, "Canceled reason: ", "EditText", 1) + " he said sorry");
		app.act("click OK");
		// After the cancel the list is awaited again, so the Flood row's button is found in the
		// new dump and its detail shows who cancelled it.
		app.act("click " + after(list, "Reason", "ImageButton", 1));
		list = app.await("Type warn");
		app.act("click " + after(list, "Flood", "ImageButton", 1));
		assertTrue(app.await("he said sorry").contains("User canceled by: sheriff"));
		app.act("click Close");

		list = open(app, "Profile alerts list", "Handle");
		assertTrue(list, list.contains("\"tom\"") && list.contains("\"vic\""));
		app.act("click Handle");
		app.await("vic's profile");
		app.act("click Profile alerts");
		list = app.await("Alert when");
		// Once handled, the alert detail no longer offers Handle; after it is marked valid, the
		// detail shows Yes and the handling moderator.
		app.act("click " + after(list, "Profile alerts", "ImageButton", 1));
		list = app.await("Valid?");
		assertFalse(list, list.contains("\"Handle\""));
		app.act("click Valid?");
		app.act("click Yes");
		app.act("click OK");
		app.act("click " + after(list, "Profile alerts", "ImageButton", 1));
		assertTrue(app.await("\"Yes\"").contains("\"sheriff\""));

		assertTrue(open(app, "Closed chat rooms list", "\"Spam room\"").contains("\"Spam room\""));

		list = open(app, "Mod stat", "\"deputy\"");
		assertTrue(list, list.contains("\"Chat\"") && list.contains("\"Forum\""));
		// With the period changed from day to year, vic must also appear in the statistics.
		app.act("pick " + at(list, "Stat period day", -1) + " Stat period year");
		assertTrue(app.await("\"deputy\"").contains("\"vic\""));
		// Each of the four socket users is closed at the end of the test.
		deputy.close();
		marshal.close();
		vic.close();
		tom.close();
	}
}
