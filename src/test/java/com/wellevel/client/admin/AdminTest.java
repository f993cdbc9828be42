/*
 * Drives the logged-in app as administrator chief while a second administrator, clerk, and a plain
 * user, guest, connect over their own sockets. clerk's raw requests read back what chief's screens
 * changed on the server, and guest receives the broadcasts and is later forced out. The steps run
 * in an order later ones rely on, such as guest staying in Lobby until the final disconnect.
 */
package com.wellevel.client.admin;

import static com.wellevel.host.ScreenDriver.after;
import static com.wellevel.host.ScreenDriver.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.protocol.services.moderator.Message;
import com.wellevel.common.protocol.services.moderator.ModeratorListener.LogMode;
import com.wellevel.common.protocol.services.moderator.ModeratorListener.MessageType;
import com.wellevel.common.protocol.services.moderator.ModeratorMessages.Request;
import com.wellevel.common.protocol.services.moderator.VersionRequirement;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel.AdSection;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The admin menu and the admin part of a user's pop-up menu, as an administrator named in the roles setting uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenDriver.SpinnerSelectedOnLayout.class, ScreenDriver.RealTabHost.class, ScreenDriver.RealTabSpec.class})
public class AdminTest {

	static {
		// Set in the static initializer so the roles are in place before the test logs anyone in;
		// both chief and clerk are named.
		System.setProperty("wellevel.server.roles", "chief:2,clerk:2");
	}

	// Opens the main menu only when Quit is not shown and the Admin submenu only when the entry is
	// not yet listed, clicks the entry, then waits for the shown text and returns that screen
	// dump.
	private static String open(ScreenDriver app, String entry, String shown) throws Exception {
		if (!app.screen().contains("Quit")) {
			app.act("click Menu");
		}
		if (!app.screen().contains(" " + entry + "\"")) {
			app.act("click Admin");
		}
		app.act("click " + entry);
		return app.await(shown);
	}

	/** An administrator's request over a plain socket, as ModeratorClient writes it; returns the answer read past its type. */
	private static Message ask(SecondUser admin, Request request, Object value, MessageType answer) throws Exception {
		Message message = new Message();
		message.addEnum(request);
		message.addValue(new ForumService(2, null));
		// A LogMode goes as an enum and any other non-null value as a string; null adds nothing
		// after the service.
		if (value instanceof LogMode) {
			message.addEnum((LogMode) value);
		} else if (value != null) {
			message.addString((String) value);
		}
		admin.send(message);
		// Blocks until clerk gets an ADMIN message of the expected type.
		return new Message(admin.await(AdSection.ADMIN, answer));
	}

	/**
	 * A string option saved and read again, a log switch, a report and its reverse order, a minimum
	 * version, a broadcast to everyone and to one user, System.gc(), forcing a user out.
	 */
	@Test
	public void anAdministratorRunsTheServer() throws Exception {
		SecondUser clerk = new SecondUser("clerk");
		SecondUser guest = new SecondUser("guest");
		// guest sits in Lobby so the per-user message and the forced disconnect later have a
		// target.
		guest.joinChatRoom("Lobby");
		ScreenDriver app = ScreenDriver.loggedIn("chief");
		assertTrue(app.screen().contains("Admin"));

		String option = open(app, "Official chatrooms", "Save");
		app.act("type " + after(option, "Official chatrooms", "EditText", 1) + " Lobby, Help");
		app.act("click Save");
		// Reopening and waiting for the saved text shows the option was stored and served back,
		// not just left in the field.
		option = open(app, "Official chatrooms", "Lobby, Help");
		assertTrue(option, option.contains("EditText \"Lobby, Help\""));

		open(app, "Log options", "Log sessions to stdout");
		app.act("click Log sessions to stdout");
		// clerk reads the switch chief just clicked, so the flag must be true on the server.
		Message logMode = ask(clerk, Request.GET_OPTION_BOOLEAN, LogMode.LOG_SESSIONS_TO_STDOUT, MessageType.ON_OPTION_BOOLEAN_RECEIVED);
		assertEquals(LogMode.LOG_SESSIONS_TO_STDOUT, logMode.getEnum(LogMode.class));
		assertTrue(logMode.getBoolean());

		String report = open(app, "Admin reports", "----------");
		app.act("pick " + at(report, "----------", -1) + " Online users");
		app.act("click " + after(report, "----------", "ImageButton", 1));
		// Size: 3 counts chief, clerk and guest online.
		report = app.await("Size: 3");
		// Records which name came first so the run after the order check box can expect the
		// reverse.
		boolean clerkFirst = report.indexOf("\"clerk\"") < report.indexOf("\"chief\"");
		app.act("click " + after(report, "Admin reports", "CheckBox", 1));
		app.act("click " + after(report, "Admin reports", "ImageButton", 1));
		report = app.await("Size: 3");
		assertEquals(report, !clerkFirst, report.indexOf("\"clerk\"") < report.indexOf("\"chief\""));

		String versions = open(app, "Minimum required version", "FORUM : ");
		app.act("type " + after(versions, "FORUM : ", "EditText", 1) + " 42");
		app.act("click Save");
		for (VersionRequirement version : ask(clerk, Request.GET_MINIMUM_REQUIRED_VERSIONS, null, MessageType.ON_MINIMUM_REQUIRED_VERSIONS_RECEIVED).getVersionRequirements()) {
			// Only FORUM got 42; every other code must still have no minimum.
			assertEquals(version.getCode(), version.getCode().equals("FORUM") ? Integer.valueOf(42) : null, version.getVersion());
		}

		String broadcast = open(app, "Broadcast message", "Broadcast message");
		app.act("type " + after(broadcast, "Broadcast message", "EditText", 1) + " Back in five");
		app.act("click OK");
		app.act("click Yes");
		assertTrue(app.await("\"Back in five\"").contains("---- dialog"));
		assertEquals("Back in five", new Message(guest.await(AdSection.ADMIN, MessageType.ON_MESSAGE_BROADCASTED)).getString());
		app.act("click OK");

		// Server output lands on System.out here, so it is captured while System.gc() runs, and
		// finally restores it even if open fails.
		PrintStream out = System.out;
		ByteArrayOutputStream logged = new ByteArrayOutputStream();
		System.setOut(new PrintStream(logged, true));
		try {
			open(app, "System.gc()", "Menu");
			// Gives the server time to print the timing line before the capture ends.
			app.act("wait 1000");
		} finally {
			System.setOut(out);
		}
		assertTrue(logged.toString(), logged.toString().matches("(?s).*System\\.gc\\(\\) +[0-9.]+ s.*"));

		app.act("click Talk");
		app.act("click Chat lobby");
		app.act("click Join");
		app.act("click #Lobby");
		app.act("click " + at(app.await("Say"), "#Lobby", 1));
		app.act("click @guest");
		app.act("click Admin");
		app.act("click Send server message");
		String message = app.await("\"guest\"");
		app.act("type " + after(message, "guest", "EditText", 1) + " Only for you");
		app.act("click OK");
		assertEquals("Only for you", new Message(guest.await(AdSection.ADMIN, MessageType.ON_MESSAGE_BROADCASTED)).getString());
		// The message goes only to guest; chief's screen must not show it.
		assertFalse(app.screen().contains("Only for you"));

		app.act("click @guest");
		app.act("click Admin");
		app.act("click Force disconnect");
		// After the forced disconnect, the Online users report that clerk requests must no longer
		// name guest.
		Message online = ask(clerk, Request.GET_ADMIN_REPORT_DATA, "Online users", MessageType.ON_ADMIN_REPORT_DATA_RECEIVED);
		assertFalse(String.valueOf(online.getStringCollections()), String.valueOf(online.getStringCollections()).contains("guest"));
		clerk.close();
	}
}
