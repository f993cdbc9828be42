/*
 * Checks that user settings live on the server and go both ways. A second connection as "ivy"
 * stores three settings before the app logs in as ivy. The forms must then show them, and clicks
 * in the sound, small-screen and power-saving forms must be saved. A private-chat choice of "No
 * one" must make another user's message fail. A fresh ivy connection then reads the saved booleans
 * through stored().
 */
package com.wellevel.client.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevel.common.protocol.modules.privatechat.PrivateChatCommand;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatService.CommandType;
import com.wellevel.common.protocol.user.settings.types.Visibility;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.shared.modules.user.settings.AcceptState;
import com.wellevel.shared.modules.user.settings.SettingsCommands.Command;
import com.wellevel.shared.modules.user.settings.SettingsEvents.AcceptSetting;
import com.wellevel.shared.modules.user.settings.SettingsEvents.MessageType;
import com.wellevel.shared.modules.user.settings.SettingsEvents.UserSetting;
import com.wellevel.shared.modules.user.settings.SettingsMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings from the main menu (Settings), stored by the stand-in server for the user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class SettingsJobsTest {

	/**
	 * Builds a settings message holding the command and then the setting; callers add the value
	 * after these two, and the order must stay.
	 */
	private static <E extends Enum<E>> SettingsMessage command(Command command, E setting) {
		SettingsMessage message = new SettingsMessage();
		message.addEnum(command);
		message.addEnum(setting);
		return message;
	}

	/** The value the server keeps for the user's setting, asked as the app asks after login. */
	private static Boolean stored(SecondUser user, UserSetting setting) throws Exception {
		// stored() reads every settings message in order and skips any that is not a boolean
		// answer for this setting. If next() returns null first, the test fails with an
		// AssertionError naming the setting.
		user.send(command(Command.GET_USER_SETTINGS_FIELD, setting));
		for (NetMessage message; (message = user.next(AdSection.USERSETTINGS)) != null;) {
			SettingsMessage answer = new SettingsMessage(message);
			if (answer.getEnum(MessageType.class) == MessageType.ON_USER_SETTINGS_FIELD_BOOLEAN_RECEIVED && answer.getEnum(UserSetting.class) == setting) {
				return answer.getBoolean();
			}
		}
		throw new AssertionError("no " + setting + " came");
	}

	/**
	 * Settings the user saved before are asked for after login and applied (sound off,
	 * talk bar hidden, mail from buddies only); the sound, small-screen and power-saving forms save
	 * their boxes, and private chat set to no one turns another user's message away.
	 */
	@Test
	public void appliedFromServerAndSavedFromForms() throws Exception {
		SecondUser before = new SecondUser("ivy");
		SettingsMessage sound = command(Command.SET_USER_SETTINGS_FIELD_BOOLEAN, UserSetting.SOUND_FX_ON);
		sound.addBoolean(false);
		before.send(sound);
		SettingsMessage talkBar = command(Command.SET_USER_SETTINGS_FIELD_BOOLEAN, UserSetting.HIDE_TALK_BAR);
		talkBar.addBoolean(true);
		before.send(talkBar);
		SettingsMessage mail = command(Command.SET_USER_SETTINGS_ACCEPT, AcceptSetting.MAIL);
		mail.addValue(new AcceptState(Visibility.BUDDIES_ONLY, false));
		before.send(mail);
		// Waits for the answer to the mail setting, the last one sent, before the connection
		// closes.
		before.await(AdSection.USERSETTINGS, MessageType.ON_USER_SETTINGS_ACCEPT_RECEIVED);
		before.close();

		ScreenDriver app = ScreenDriver.loggedIn("ivy");
		app.act("click Settings");
		app.act("click General settings");
		app.act("click Sound");
		String form = app.await("Sound effects enable");
		// Sound effects shows unticked from the stored false; vibrate is ticked.
		assertTrue(form, form.contains("CheckBox [ ] \"Sound effects enable\"") && form.contains("CheckBox [x] \"Vibrate when window blinks\""));
		// Ticks sound effects, so the server must later hold true for it.
		app.act("click Sound effects enable");

		app.act("click Menu");
		app.act("click Small screen");
		form = app.await("Hide notification bar");
		// Hide talk bar is ticked from the stored true; the notification bar box is not.
		assertTrue(form, form.contains("CheckBox [x] \"Hide talk bar\"") && form.contains("CheckBox [ ] \"Hide notification bar\""));
		// The first checkbox is the notification-bar one, which is later read back as true.
		app.act("click " + ScreenDriver.index(form, "CheckBox", 0));

		app.act("click Menu");
		app.act("click Power saving");
		form = app.await("Chat bg black");
		// The second power-saving checkbox is the black chat background, later read back as true.
		app.act("click " + ScreenDriver.index(form, "CheckBox", 1));

		app.act("click Menu");
		app.act("click Unsolicited messages");
		app.act("click Mail");
		form = app.await("Accept from");
		// The mail form shows the buddies-only choice stored before login.
		assertTrue(form, form.contains("Spinner \"Buddies only\""));
		app.act("click Menu");
		app.act("click Privchat");
		form = app.await("Settings: Privchat");
		app.act("pick " + ScreenDriver.index(form, "Spinner", 0) + " No one");

		SecondUser jack = new SecondUser("jack");
		PrivateChatCommand hello = new PrivateChatCommand();
		hello.addEnum(CommandType.SEND_PRIVATE_CHAT_MESSAGE);
		hello.addContact(com.wellevel.client.forms.LoginHandler.getUser(app.client()));
		hello.addString("hello ivy");
		long end = System.currentTimeMillis() + 20000;
		PrivateChatEvents.MessageType answer = null;
		// Until the "No one" choice has reached the server, jack's message may still go through,
		// so jack resends for up to 20 seconds until it is refused.
		while (answer != PrivateChatEvents.MessageType.ON_PRIVATE_CHAT_MESSAGE_NOT_SENT && System.currentTimeMillis() < end) {
			// the app's choice may still be on its way
			jack.send(hello);
			answer = new PrivateChatCommand(jack.next(AdSection.PRIVCHAT)).getEnum(PrivateChatEvents.MessageType.class);
		}
		assertEquals(PrivateChatEvents.MessageType.ON_PRIVATE_CHAT_MESSAGE_NOT_SENT, answer);

		// A new ivy connection reads back the three boxes the forms changed, proving they were
		// saved on the server.
		SecondUser after = new SecondUser("ivy");
		assertEquals(Boolean.TRUE, stored(after, UserSetting.SOUND_FX_ON));
		assertEquals(Boolean.TRUE, stored(after, UserSetting.HIDE_NOTIFICATION_BAR));
		assertEquals(Boolean.TRUE, stored(after, UserSetting.CHAT_BG_BLACK));
	}
}
