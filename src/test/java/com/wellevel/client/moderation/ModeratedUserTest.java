/*
 * Logs the app in as a plain user while a level-0 moderator, connected on its own socket, answers
 * through moderator commands. The user's profile alert reaches the moderator's alert list, and
 * that list gives the reporting contact, which the moderator's warning and ban then target. The
 * ban's complaint, typed in the app, is then read back from the moderations list, so every step
 * depends on the one before.
 */
package com.wellevel.client.moderation;

import static com.wellevel.host.ScreenDriver.after;
import static com.wellevel.host.ScreenDriver.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.model.community.moderation.ModerationEntry;
import com.wellevel.common.model.community.moderation.ModerationTypes.ActionType;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanDuration;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.common.moderation.AlertPage;
import com.wellevel.common.moderation.ProfileAlert;
import com.wellevel.common.protocol.admin.moderation.ModerationMessage;
import com.wellevel.common.protocol.service.moderation.ModerationApi.ModerationCommand;
import com.wellevel.common.protocol.service.moderation.types.ModerationMessageType;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.pool.math.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What a user sees of moderation: a warning, a ban and its complaint, and alerting a profile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenDriver.SpinnerSelectedOnLayout.class, ScreenDriver.RealTabHost.class, ScreenDriver.RealTabSpec.class})
public class ModeratedUserTest {

	static {
		// A static initializer runs once, when the class is first initialized and before any of
		// its tests; vic is not named, so the app shows no Moderator menu.
		System.setProperty("wellevel.server.roles", "deputy:0");
	}

	/** A moderator's command over a plain socket, as ModerationClient writes it: the command, params, then the values. */
	static ModerationMessage command(ModerationCommand command, Integer level) {
		// Every command starts with the command and then its params, and callers append the values
		// after these; the reader takes them in this order.
		ModerationMessage message = new ModerationMessage();
		message.write(command);
		message.write(new ForumService(level, null));
		return message;
	}

	// The values are written as user, type, length, reason, picture, override; the warning passes
	// null for length and picture.
	static void moderate(SecondUser moderator, Integer level, Contact user, ActionType type, BanDuration length, BanReason reason, byte[] picture, Boolean override) {
		ModerationMessage message = command(ModerationCommand.MODERATE, level);
		message.write(user);
		message.write(type);
		message.write(length);
		message.write(reason);
		message.write(picture);
		message.write(override);
		moderator.send(message);
	}

	/**
	 * No moderator menu for a user the setting doesn't name, alerting a profile from its form, a
	 * warning shown to the warned user, the ban shown to the banned user and the complaint that
	 * reaches the moderations log.
	 */
	@Test
	public void aUserAlertsIsWarnedBannedAndComplains() throws Exception {
		// deputy joins Lounge before the app logs in, so the room's user list has deputy to click.
		SecondUser deputy = new SecondUser("deputy");
		deputy.joinChatRoom("Lounge");
		ScreenDriver app = ScreenDriver.loggedIn("vic");
		assertFalse(app.screen().contains("Moderator"));
		Contact vic = null;

		app.act("click Talk");
		app.act("click Chat lobby");
		app.act("click Join");
		app.act("click #Lounge");
		String room = app.await("Say");
		app.act("click " + at(room, "#Lounge", 1));
		app.act("click @deputy");
		app.act("click User");
		app.act("click Profile");
		String profile = app.await("Alert profile button");
		app.act("click Alert profile button");
		// The spinner is picked relative to the question text, and the choice is matched by its
		// shown label.
		app.act("pick " + after(app.await("Spinner"), "Why do you report the profile of deputy?", "Spinner", 1) + " Porno profile picture");
		app.act("click OK");
		assertTrue(app.await("has been reported").contains("The profile of deputy has been reported."));
		app.act("click OK");
		ModerationMessage alertList = command(ModerationCommand.GET_ALERT_PROFILE_LIST, 0);
		alertList.write(0);
		deputy.send(alertList);
		ModerationMessage alertPage = new ModerationMessage(deputy.await(AdSection.MODERATOR, ModerationMessageType.ON_ALERT_PROFILE_LIST_RECEIVED));
		// The reply starts with an integer that must equal the requested page 0, and the alerts
		// come after it.
		assertEquals(Integer.valueOf(0), alertPage.readInteger());
		AlertPage alerts = alertPage.readModerationDetails();
		// Each alert must name deputy as alerted; vic keeps the reporter of the last alert, and an
		// empty page leaves it null, so getName fails below.
		for (ProfileAlert alert : alerts.getItems()) {
			assertEquals("deputy", alert.getAlertedUser().getName());
			vic = alert.getAlertBy();
		}
		assertEquals("vic", vic.getName());

		// The warning has no length, and its reason FLOOD is shown as "Flood".
		moderate(deputy, 0, vic, ActionType.WARN, null, BanReason.FLOOD, null, false);
		assertTrue(app.await("received a warning").contains("You received a warning from a moderator: Flood"));
		app.act("click OK");

		// DAYS_1 is shown as "1 day" and SPAM as "Spam".
		moderate(deputy, 0, vic, ActionType.BAN, BanDuration.DAYS_1, BanReason.SPAM, null, true);
		assertTrue(app.await("You were banned").contains("You were banned for 1 day for this reason: Spam"));
		app.act("click Complain");
		String complaint = app.await("Send complaint");
		app.act("type " + after(complaint, "Explain", "EditText", 1) + " It was a joke");
		app.act("click Send complaint");
		ModerationMessage list = command(ModerationCommand.GET_MODERATIONS_LIST, 0);
		list.write(0);
		// The cast selects the write overload for the filter; null sends the page with no filter.
		list.write((com.wellevel.common.service.model.community.FilterOption) null);
		deputy.send(list);
		ModerationMessage moderations = new ModerationMessage(deputy.await(AdSection.MODERATOR, ModerationMessageType.ON_MODERATIONS_LIST_RECEIVED));
		moderations.readInteger();
		// The first entry must be the ban, written after the warning, and it must carry the
		// complaint text sent from the app.
		ModerationEntry ban = moderations.readModerationList().getEntries().iterator().next();
		assertEquals(ActionType.BAN, ban.getType());
		assertEquals("It was a joke", ban.getComplaint());
		deputy.close();
	}
}
