package com.wellevel.client.main.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.host.ScreenDriver;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The activity's keys, life cycle and picture results, and the device services, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class MainClientAndroidTest {

	/** The view with the tag, or the first image view showing a bitmap when the tag is null. */
	private static View find(View view, Object tag) {
		if (tag == null ? view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable : tag.equals(view.getTag())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Bitmap picture(View dialog) {
		return ((BitmapDrawable) ((ImageView) find(dialog, null)).getDrawable()).getBitmap();
	}

	/**
	 * Back at the main menu right after login never shows the closed login form; forms stack with
	 * their top-bar buttons (21); Back closes the active form and the menu key toggles the menu over
	 * it (13, 12); a turn of the screen keeps the activity and its form (14);
	 * pause and resume set the client's active flag (16); a picture picked from the gallery and one
	 * taken with the camera reach the profile picture widget (15); the device services as Robolectric
	 * records them: open URL, clipboard, keep screen on, vibrate on a blinking window (24).
	 */
	@Test
	public void keysLifeCyclePicturesAndDeviceServices() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("ines");
		Activity activity = app.controller().get();
		ShadowActivity shadow = shadowOf(activity);
		AndroidClient client = app.client();

		app.act("back");
		assertFalse(app.screen(), app.screen().contains("Remember me"));
		app.act("menu");
		app.act("click Settings");
		app.act("click General settings");
		app.act("click Sound");
		app.act("menu");
		app.act("click Help");
		String stack = app.await("Sound settings");
		assertTrue(stack, stack.contains("Button \" Help\"") && stack.contains("Button \" Sound settings\"") && !stack.contains("Sound effects"));
		app.act("back");
		String below = app.await("Sound effects");
		assertTrue(below, below.contains("Sound effects") && !below.contains("Button \" Help\""));
		app.act("menu");
		assertTrue(app.screen().contains("Quit"));
		app.act("menu");
		assertFalse(app.screen().contains("Quit"));
		app.act("click Sound settings");
		assertTrue(app.screen().contains("Sound effects"));

		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		app.controller().configurationChange(turned);
		assertSame(activity, app.controller().get());
		assertTrue(app.await("Sound effects").contains("Sound effects"));
		app.controller().pause();
		assertFalse(client.isActive());
		app.controller().resume();
		assertTrue(client.isActive());

		app.act("menu");
		app.act("click Meet");
		app.act("click My profile");
		String profile = app.await("View picture");
		String[] lines = profile.split("\n");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].contains("View picture")) {
				app.act("click " + lines[i + 1].substring(1, lines[i + 1].indexOf(']')));
			}
		}
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(dialog, "BTN_BROWSE").performClick();
		File file = File.createTempFile("picture", ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertEquals(40, picture(dialog).getWidth());
		find(dialog, "BTN_CAMERA").performClick();
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 50, Bitmap.Config.ARGB_8888)));
		assertEquals(50, picture(dialog).getHeight());

		client.openUrl("http://playhub.example/app/help");
		assertEquals("http://playhub.example/app/help", shadow.getNextStartedActivity().getDataString());
		client.copyToClipboard("ines");
		assertEquals("ines", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		client.setKeepScreenOn(true);
		app.act("wait 200");
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		client.notifyIfVisible();
		assertArrayEquals(new long[] { 0, 50, 50, 50 }, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
	}

	/** The emulator check stays in force: a device named "generic" gets a toast and the app ends (25). */
	@Test
	public void aDeviceNamedGenericIsRefused() throws Exception {
		ShadowBuild.setDevice("generic");
		Integer status = ScreenDriver.exitStatus(() -> Robolectric.buildActivity(MainClientAndroid.class).create());
		assertEquals(Integer.valueOf(0), status);
		assertEquals("Can't run on emulator.", ShadowToast.getTextOfLatestToast());
	}
}
