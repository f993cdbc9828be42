package com.wellevel.host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.main.android.MainClientAndroid;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part only: starts MainClientAndroid under Robolectric and hands its screen to a person in
 * the terminal. After each step it prints the visible views (index, kind, text) and reads one action
 * from standard input:
 *   type N TEXT | click N | click TEXT | date YYYY-MM-DD | enter N|TEXT | pick N ENTRY | link N TEXT | tap N X Y | drag N X1 Y1 X2 Y2 | back | menu | wait [MS] | shot FILE.png | quit
 * (enter presses the keyboard's Enter on a field; pick chooses a drop-down's entry by its text; link follows a link in a text; tap
 * touches view N at X, Y given as fractions 0..1 of its width and height, e.g. a game board; drag
 * moves a finger on it from X1, Y1 to X2, Y2; back goes to an open dialog first, as on a device)
 * Not run by the test suite (no Test suffix); the README gives the command that starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ScreenDriver.SpinnerSelectedOnLayout.class, ScreenDriver.RealTabHost.class, ScreenDriver.RealTabSpec.class})
public class ScreenDriver {

	/**
	 * Robolectric's spinner reports a selection at once, even before the spinner is on screen; a
	 * device reports it when the spinner is laid out. This shadow keeps the device's order.
	 */
	@Implements(AbsSpinner.class)
	public static class SpinnerSelectedOnLayout extends ShadowAbsSpinner {
		@RealObject
		private AbsSpinner spinner;

		@Implementation
		protected void setSelection(int position) {
			reflector(SpinnerReflector.class, spinner).setSelection(position);
		}
	}

	/** Robolectric's own TabHost shadow keeps tabs in a list and shows none; these let the real TabHost run. */
	@Implements(android.widget.TabHost.class)
	public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
	}

	@Implements(android.widget.TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@ForType(AbsSpinner.class)
	interface SpinnerReflector {
		@Direct
		void setSelection(int position);
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(ScreenDriver.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private MainClientAndroid activity;
	private ActivityController<MainClientAndroid> controller;
	/** When settle last ran the UI thread's queue. */
	private long ran;
	private final List<View> shown = new ArrayList<View>();

	@Test
	public void drive() throws Exception {
		ActivityController<MainClientAndroid> controller = start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		while (true) {
			System.out.print(screen() + "> ");
			System.out.flush();
			String line = in.readLine();
			if (line == null || line.trim().equals("quit")) {
				break;
			}
			try {
				act(line.trim());
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
		}
		controller.pause().stop();
	}

	/** Starts MainClientAndroid, against this machine's server unless wellevel.server.host says otherwise. */
	public ActivityController<MainClientAndroid> start() throws Exception {
		if (System.getProperty("wellevel.server.host") == null) {
			System.setProperty("wellevel.server.host", "127.0.0.1");
		}
		// a device plays whatever audio it is given; Robolectric's media player has to be told what each source holds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		controller = Robolectric.buildActivity(MainClientAndroid.class).create();
		activity = controller.get();
		final Thread.UncaughtExceptionHandler reporter = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable error) {
				System.out.println("! crash in " + thread.getName() + ":");
				error.printStackTrace(System.out);
				reporter.uncaughtException(thread, error);
			}
		});
		settle(2000);
		controller.start().postCreate(null).resume().visible();
		settle(1000);
		return controller;
	}

	/** Starts the app and logs in a user registered beforehand over a plain socket; returns at the main menu. */
	public static ScreenDriver loggedIn(String name) throws Exception {
		SecondUser.register(name);
		ScreenDriver app = new ScreenDriver();
		app.start();
		app.await("Cancel");
		app.act("click Cancel");
		app.await("Remember me");
		app.act("type 5 " + name);
		app.act("type 7 secret1");
		app.act("click OK");
		app.await("Quit");
		return app;
	}

	/** The index the screen gives the n-th (from 0) view showing the text, as click N takes it. */
	public static String index(String screen, String text, int n) {
		for (String line : screen.split("\n")) {
			if (line.contains(text) && n-- == 0) {
				return line.substring(1, line.indexOf(']'));
			}
		}
		throw new AssertionError("no " + text + " on\n" + screen);
	}

	/**
	 * Runs the action while System.exit is held back, as the host of a test must: returns the status
	 * the app asked to end with, null when it didn't ask.
	 */
	public static Integer exitStatus(Callable<?> action) throws Exception {
		final Integer[] status = { null };
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.call();
		} catch (SecurityException e) {
			// the app's exit, stopped here
		} finally {
			System.setSecurityManager(before);
		}
		return status[0];
	}

	/** The session as MainClientAndroid built it. */
	public SessionController session() throws Exception {
		return client().getMediaPlayer();
	}

	/** The AndroidClient MainClientAndroid built. */
	public AndroidClient client() throws Exception {
		Field client = MainClientAndroid.class.getDeclaredField("client");
		client.setAccessible(true);
		return (AndroidClient) client.get(null);
	}

	/**
	 * Where a board shows the point X, Y of its drawing (fractions of the drawn image): "X Y" as
	 * fractions of the board's view, as tap and drag take them.
	 */
	public static String onBoard(ImageFitControl board, double x, double y) throws Exception {
		View view = (View) board.getView();
		double[] fit = new double[4];
		String[] names = { "offsetX", "offsetY", "width", "height" };
		for (int i = 0; i < names.length; i++) {
			Field field = ImageFitControl.class.getDeclaredField(names[i]);
			field.setAccessible(true);
			fit[i] = field.getDouble(board);
		}
		return (fit[0] + x * fit[2]) / view.getWidth() + " " + (fit[1] + y * fit[3]) / view.getHeight();
	}

	/** The activity's controller, to pause, resume or turn it as the system does. */
	public ActivityController<MainClientAndroid> controller() {
		return controller;
	}

	/** Lets the app work until the condition holds, for at most 20 s; returns whether it holds. */
	public boolean until(java.util.function.BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			settle(300);
		}
		// what the app posted to the UI thread before the condition held is shown before the test goes on
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return condition.getAsBoolean();
	}

	/**
	 * Runs what the app posted to the UI thread while the session's threads work. The app builds its
	 * forms off the UI thread, so the queue is run only once nothing new was posted for 100 ms, or
	 * every 500 ms while something posts all the time (a game's running clock).
	 */
	private void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			int before = pending();
			Thread.sleep(100);
			if (pending() == before || System.currentTimeMillis() - ran > 500) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				ran = System.currentTimeMillis();
			}
		} while (System.currentTimeMillis() < end);
	}

	private static int pending() throws Exception {
		MessageQueue queue = Looper.getMainLooper().getQueue();
		Field head = MessageQueue.class.getDeclaredField("mMessages");
		Field next = Message.class.getDeclaredField("next");
		head.setAccessible(true);
		next.setAccessible(true);
		int count = 0;
		synchronized (queue) {
			for (Object message = head.get(queue); message != null; message = next.get(message)) {
				count++;
			}
		}
		return count;
	}

	/** Does one action, then lets the app work on it. */
	public void act(String line) throws Exception {
		screen();
		doAct(line);
		settle(800);
	}

	private void doAct(String line) throws Exception {
		String[] words = line.split(" ", 3);
		String verb = words[0];
		if (verb.equals("type")) {
			View view = find(words[1]);
			((EditText) view).setText(words.length > 2 ? words[2] : "");
		} else if (verb.equals("click")) {
			View view = find(line.substring(6).trim());
			click(view);
		} else if (verb.equals("date")) {
			String[] parts = words[1].split("-");
			DatePicker picker = (DatePicker) find(words.length > 2 ? words[2] : "DatePicker");
			picker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		} else if (verb.equals("pick")) {
			AbsSpinner spinner = (AbsSpinner) find(words[1]);
			for (int i = 0; i < spinner.getCount(); i++) {
				if (String.valueOf(spinner.getItemAtPosition(i)).equals(words[2])) {
					spinner.setSelection(i);
				}
			}
		} else if (verb.equals("link")) {
			TextView view = (TextView) find(words[1]);
			Spanned text = (Spanned) view.getText();
			ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
			// the last link showing the text: a log's newest line
			for (int i = links.length - 1; i >= 0; i--) {
				if (text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString().equals(words.length > 2 ? words[2] : "")) {
					links[i].onClick(view);
					break;
				}
			}
		} else if (verb.equals("tap")) {
			String[] at = line.split(" ");
			View view = find(at[1]);
			float x = Float.parseFloat(at[2]) * view.getWidth();
			float y = Float.parseFloat(at[3]) * view.getHeight();
			long now = android.os.SystemClock.uptimeMillis();
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
		} else if (verb.equals("drag")) {
			// a finger put down at X1, Y1, moved in ten steps to X2, Y2 and lifted there
			String[] at = line.split(" ");
			View view = find(at[1]);
			float x1 = Float.parseFloat(at[2]) * view.getWidth(), y1 = Float.parseFloat(at[3]) * view.getHeight();
			float x2 = Float.parseFloat(at[4]) * view.getWidth(), y2 = Float.parseFloat(at[5]) * view.getHeight();
			long now = android.os.SystemClock.uptimeMillis();
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
			for (int step = 1; step <= 10; step++) {
				view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10, 0));
			}
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
		} else if (verb.equals("enter")) {
			View view = find(line.substring(6).trim());
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		} else if (verb.equals("back") && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			ShadowDialog.getLatestDialog().onBackPressed();
		} else if (verb.equals("back")) {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else if (verb.equals("menu")) {
			activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		} else if (verb.equals("wait")) {
			settle(words.length > 1 ? Long.parseLong(words[1]) : 2000);
		} else if (verb.equals("shot")) {
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				View top = dialog.getWindow().getDecorView();
				Canvas canvas = new Canvas(bitmap);
				canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
				top.draw(canvas);
			}
			FileOutputStream out = new FileOutputStream(words[1]);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("saved " + words[1]);
		} else if (verb.length() > 0) {
			System.out.println("! actions: type N TEXT | click N | click TEXT | date YYYY-MM-DD | enter N|TEXT | pick N ENTRY | link N TEXT | tap N X Y | drag N X1 Y1 X2 Y2 | back | menu | wait [MS] | shot FILE.png | quit");
		}
	}

	private void click(View view) {
		View target = view;
		while (target != null && !target.isClickable() && target.getParent() instanceof View) {
			if (target.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) target.getParent();
				int position = list.getPositionForView(target);
				list.performItemClick(target, position, list.getItemIdAtPosition(position));
				return;
			}
			target = (View) target.getParent();
		}
		(target != null ? target : view).performClick();
	}

	private View find(String key) {
		if (key.matches("\\d+")) {
			return shown.get(Integer.parseInt(key));
		}
		// the dialog's views come last and lie on top: they are matched first
		for (int i = shown.size() - 1; i >= 0; i--) {
			View view = shown.get(i);
			if (view != null && view.getClass().getSimpleName().equals(key)) {
				return view;
			}
			// a drawing surface by the kind the screen lists it under (View)
			if (view != null && view.getClass().isAnonymousClass() && view.getClass().getSuperclass().getSimpleName().equals(key)) {
				return view;
			}
			if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(key)) {
				return view;
			}
		}
		throw new IllegalArgumentException("no view shows \"" + key + "\"");
	}

	/** Lets the app work until the screen shows the text, for at most 20 s; returns the screen. */
	public String await(String text) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		String shown = screen();
		while (!shown.contains(text) && System.currentTimeMillis() < end) {
			settle(300);
			shown = screen();
		}
		return shown;
	}

	/** The index the screen gives the last view showing the text (a leading space aside), plus the offset. */
	public static String at(String screen, String text, int offset) {
		int end = Math.max(screen.lastIndexOf("\"" + text + "\""), screen.lastIndexOf("\" " + text + "\""));
		if (end < 0) {
			throw new AssertionError(text + " not in " + screen);
		}
		int start = screen.lastIndexOf("\n[", end) + 2;
		return String.valueOf(Integer.parseInt(screen.substring(start, screen.indexOf(']', start))) + offset);
	}

	/** The index of the n-th view of the kind (1 the first) after the last view showing the text. */
	public static String after(String screen, String text, String kind, int n) {
		int from = Integer.parseInt(at(screen, text, 0));
		for (String line : screen.split("\n")) {
			if (line.startsWith("[") && Integer.parseInt(line.substring(1, line.indexOf(']'))) > from && line.contains("] " + kind) && --n == 0) {
				return line.substring(1, line.indexOf(']'));
			}
		}
		throw new AssertionError("no " + kind + " after " + text + " in " + screen);
	}

	/** What the window shows: each visible view's index, kind and text. */
	public String screen() {
		StringBuilder out = new StringBuilder("---- screen ----\n");
		shown.clear();
		collect(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			shown.add(null);
			collect(dialog.getWindow().getDecorView());
		}
		for (int i = 0; i < shown.size(); i++) {
			View view = shown.get(i);
			if (view == null) {
				out.append("---- dialog ----\n");
				continue;
			}
			String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
			// a drawing surface (a view of its own anonymous class) shows as View
			String kind = view.getClass().isAnonymousClass() ? view.getClass().getSuperclass().getSimpleName() : view.getClass().getSimpleName();
			if (view instanceof DatePicker) {
				DatePicker picker = (DatePicker) view;
				text = picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth();
			}
			if (view instanceof AbsSpinner && ((AbsSpinner) view).getSelectedItem() != null) {
				text = ((AbsSpinner) view).getSelectedItem().toString();
			}
			String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [x]" : " [ ]") : "";
			out.append("[" + i + "] " + kind + state + (text.length() > 0 ? " \"" + text.replace("\n", " / ") + "\"" : "") + "\n");
		}
		return out.toString();
	}

	private void collect(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof DatePicker) {
			shown.add(view);
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			if (view instanceof AdapterView || view.isClickable()) {
				shown.add(view);
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i));
			}
		} else if (view instanceof TextView || view.isClickable() || view.getClass().isAnonymousClass()) {
			shown.add(view);
		}
	}
}
