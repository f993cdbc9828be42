package com.wellevel.client.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevel.auth.login.LoginConstants.LoginEvent;
import com.wellevel.auth.login.UserState;
import com.wellevel.auth.remote.RemoteDebug.DebugMode;
import com.wellevel.auth.remote.RemoteSession;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.i18n.Translations.Language;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.pool.math.ButtonLabel.ProtocolType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login form and what the server tells about the login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class LoginHandlerTest {

	private static void assertShown(ScreenDriver app, String text) throws Exception {
		String screen = app.await(text);
		assertTrue(screen, screen.contains(text));
	}

	/**
	 * Translations of the device language loaded at start and preselected on the login form (23, 30);
	 * the language switched on the form (31); a login with remember-me (30, 41); a REMOTEDEBUG message
	 * from the server passed over (11); the same user logging in elsewhere forces this session out with
	 * its cause, back to the login form holding the stored nickname, password and language (38, 37);
	 * the login then refused while the other session is on (36), and let in on the retry with the
	 * stored password, the other session forced out in turn (35, 41).
	 */
	@Test
	public void languageRememberMeForcedLogoutAndLoginAgain() throws Exception {
		SecondUser.register("rosa");
		Locale.setDefault(Locale.FRENCH);
		ScreenDriver app = new ScreenDriver();
		app.start();
		assertEquals(Language.FR, Translations.getLanguage());
		app.await("Cancel");
		app.act("click Cancel");
		assertShown(app, "TextView \"Fran\u00e7ais\"");

		app.act("pick 2 Deutsch");
		assertEquals(Language.DE, Translations.getLanguage());
		assertShown(app, "TextView \"Deutsch\"");
		app.act("type 5 rosa");
		app.act("type 7 secret1");
		app.act("click Remember me");
		app.act("click OK");
		assertShown(app, "Quit");

		RemoteSession debug = new RemoteSession();
		debug.addEnum(DebugMode.REMOTE_DEBUG);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		debug.send(ProtocolType.PROTO_V3, new DataOutputStream(bytes));
		app.session().onMessage(0L, new NetMessage(ProtocolType.PROTO_V3, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));

		SecondUser other = new SecondUser("rosa");
		assertShown(app, "You have been disconnected: your nickname logged in from another place");
		app.act("click OK");
		String form = app.await("Remember me");
		assertTrue(form, form.contains("EditText \"rosa\"") && form.contains("CheckBox [x]") && form.contains("TextView \"Deutsch\""));
		assertEquals(Language.DE, Translations.getLanguage());

		app.act("click OK");
		assertShown(app, "You are already connected. Please try again.");
		app.act("click OK");
		app.act("click OK");
		assertShown(app, "Rate");
		UserState forced = new UserState(other.await(AdSection.USER, LoginEvent.FORCE_LOGOUT));
		assertEquals("your nickname logged in from another place", forced.getString());
	}
}
