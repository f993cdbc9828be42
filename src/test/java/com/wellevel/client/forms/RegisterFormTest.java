package com.wellevel.client.forms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The register form as the app opens it on a first start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class RegisterFormTest {

	private static void assertShown(ScreenDriver app, String text) throws Exception {
		String screen = app.await(text);
		assertTrue(screen, screen.contains(text));
	}

	/**
	 * Terms of service from the server in their dialog, closed with Back (39); each register error
	 * shown: the form's own password checks as info, the server's checks of the missing nickname,
	 * gender and birthdate as errors (20, 32, 34); a taken name's proposed login confirmed in the
	 * yes/no dialog and registered, the login form then holding it (33, 34).
	 */
	@Test
	public void termsRegisterErrorsAndProposedLogin() throws Exception {
		SecondUser.register("walt");
		ScreenDriver app = new ScreenDriver();
		app.start();
		assertShown(app, "\"Confirm password\"");

		app.act("click Terms of service");
		assertShown(app, "be polite to other users");
		app.act("back");
		assertFalse(app.screen().contains("be polite to other users"));

		app.act("click OK");
		assertShown(app, "The password must have at least 4 characters.");
		app.act("back");
		app.act("type 6 secret1");
		app.act("type 8 secret2");
		app.act("click OK");
		assertShown(app, "The two passwords are different.");
		app.act("back");
		app.act("type 8 secret1");
		app.act("click OK");
		assertShown(app, "The nickname must have");
		app.act("back");
		app.act("type 4 walt");
		app.act("click OK");
		assertShown(app, "Please choose your gender.");
		app.act("back");
		app.act("click 10");
		app.act("click OK");
		assertShown(app, "Please enter your birth date.");
		app.act("back");
		app.act("click 14");
		app.await("DatePicker");
		app.act("date 1990-02-01");
		app.act("click OK");

		app.act("click OK");
		assertShown(app, "Do you want to register as walt2?");
		app.act("click Yes");
		assertShown(app, "You are registered.");
		app.act("click OK");
		assertShown(app, "EditText \"walt2\"");
	}
}
