package com.wellevel.client.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The start against a stand-in server that asks for a newer client version than this one. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

	/**
	 * The handshake's START_APP names a minimum version above the client's, so the update dialog
	 * comes instead of the login form (27, 28); UPDATE opens the store page and ends the app, QUIT
	 * only ends it (29).
	 */
	@Test
	public void anOldVersionGetsTheUpdateDialog() throws Exception {
		System.setProperty("wellevel.server.minVersion", String.valueOf(ButtonLabel.CLIENT_VERSION + 1));
		SecondUser.startServer();
		final ScreenDriver app = new ScreenDriver();
		app.start();
		String screen = app.await("A new version is available");
		assertTrue(screen, screen.contains("A new version is available") && !screen.contains("Nickname"));
		ShadowActivity activity = shadowOf(app.controller().get());

		assertEquals(Integer.valueOf(0), ScreenDriver.exitStatus(() -> {
			app.act("click Update");
			return null;
		}));
		assertEquals("http://appvendor.example/app/update_android", activity.getNextStartedActivity().getDataString());
		assertEquals(Integer.valueOf(0), ScreenDriver.exitStatus(() -> {
			app.act("click Quit");
			return null;
		}));
		assertNull(activity.getNextStartedActivity());
	}
}
