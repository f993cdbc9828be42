/*
 * Drives the main menu's Rate, Share, Help and Quit buttons for a logged-in user and checks what
 * each one starts or sends. Everything written to System.out is copied into a buffer, so the
 * server's printed lines can be awaited while the app runs. The original stream is put back at the
 * end.
 */
package com.wellevel.client.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The main menu's bottom buttons, for a user who has logged in before, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class MainMenuControllerTest {

	/**
	 * Searches the view tree depth first and returns the first WebView in child order, or null
	 * when none is found. A view that is not a ViewGroup ends the loop at once, so leaves are
	 * never cast.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Polls the buffer every 100 ms for up to 10 s, then asserts, using the whole log as the
	 * failure message.
	 */
	private static void assertLogged(ByteArrayOutputStream log, String text) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !log.toString().contains(text) && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
		}
		assertTrue(log.toString(), log.toString().contains(text));
	}

	/**
	 * Rate opens the store page and sends its remote-debug text to the server (43, 11); Share hands the
	 * text with the user's nickname to the system's chooser (43); Help opens the help screen on the help
	 * URL (43, 51); Quit tells the server and ends the app (43, 40, 17).
	 */
	@Test
	public void rateShareHelpQuit() throws Exception {
		final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
		final PrintStream out = System.out;
		// Each byte goes to both the original stream and the buffer; the PrintStream flushes on
		// each line.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				serverLog.write(b);
			}
		}, true));
		// A session for lena is opened and closed before the app logs in as her.
		new SecondUser("lena").close();
		final ScreenDriver app = ScreenDriver.loggedIn("lena");
		ShadowActivity activity = shadowOf(app.controller().get());

		app.act("click Rate");
		assertEquals("market://details?id=com.wellevel", activity.getNextStartedActivity().getDataString());
		// The server's log line shows that the remote-debug text sent on Rate has arrived.
		assertLogged(serverLog, "REMOTE_DEBUG: market opened, campaign 8473");

		app.act("click Share");
		Intent chooser = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("lena"));

		app.act("click Help");
		app.await("Button \" Help\"");
		WebView help = webView(app.controller().get().getWindow().getDecorView());
		assertEquals("http://playhub.example/app/help", shadowOf(help).getLastLoadedUrl());

		app.act("menu");
		// exitStatus runs the click that ends the app, and the test expects exit code 0 from it.
		Integer status = ScreenDriver.exitStatus(() -> {
			app.act("click Quit");
			return null;
		});
		assertEquals(Integer.valueOf(0), status);
		assertLogged(serverLog, " quits");
		System.setOut(out);
	}
}
