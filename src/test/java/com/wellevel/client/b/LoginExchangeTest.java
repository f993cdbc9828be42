/*
 * Drives the app from its first screen against a local server: registering gina succeeds,
 * registering the same nickname again is refused, then a wrong password is refused and the right
 * one reaches the main menu with Quit and Settings.
 */
package com.wellevel.client.b;

import static org.junit.Assert.assertTrue;

import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app as MainClientAndroid starts it, against the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class LoginExchangeTest {

	/**
	 * Fills the registration form by view index, after first waiting for its Confirm password
	 * label; the test calls it twice with the same name, so the second call meets the
	 * taken-nickname answer.
	 */
	private static void register(ScreenDriver app, String name) throws Exception {
		String form = app.await("\"Confirm password\"");
		assertTrue(form, form.contains("\"Confirm password\""));
		app.act("type 4 " + name);
		app.act("type 6 secret1");
		app.act("type 8 secret1");
		app.act("click 10");
		app.act("click 15");
		app.act("click 14");
		// The date is set only once the DatePicker is on screen; two OKs follow.
		app.await("DatePicker");
		app.act("date 1990-02-01");
		app.act("click OK");
		app.act("click OK");
	}

	@Test
	public void registerThenLoginWithWrongAndRightPassword() throws Exception {
		// The server is started before the app, whose start needs it.
		SecondUser.startServer();
		ScreenDriver app = new ScreenDriver();
		app.start();

		register(app, "gina");
		String registered = app.await("You are registered");
		assertTrue(registered, registered.contains("You are registered"));
		app.act("click OK");
		app.await("Remember me");

		app.act("click Register");
		register(app, "gina");
		String taken = app.await("This nickname is already taken.");
		assertTrue(taken, taken.contains("This nickname is already taken."));
		// No answers the taken-nickname message and Cancel leaves the form; Remember me marks the
		// login form again.
		app.act("click No");
		app.act("click Cancel");
		app.await("Remember me");

		// The login form's password field is view 7, as in MessageRoutingTest.
		app.act("type 7 wrongpass");
		app.act("click OK");
		String refused = app.await("Wrong nickname or password.");
		assertTrue(refused, refused.contains("Wrong nickname or password."));
		app.act("click OK");

		app.act("type 7 secret1");
		app.act("click OK");
		String menu = app.await("Quit");
		assertTrue(menu, menu.contains("Quit") && menu.contains("Settings"));
	}
}
