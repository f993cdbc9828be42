/*
 * Plays the server on a loopback socket so that the app can start and log in, then sends a MAIL
 * event and checks what the app sends back. A background thread reads every message and records
 * it. It answers only the start-app and login commands. The test thread waits on screen text,
 * clears the record once logged in, sends ON_AUTO_OPEN_INBOX, and expects the first new message to
 * be a MAIL request for the inbox's mail list.
 */
package com.wellevel.client.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevel.auth.login.LoginConstants.LoginEvent;
import com.wellevel.auth.login.ServerCommands.ClientCommand;
import com.wellevel.auth.login.UserState;
import com.wellevel.host.ScreenDriver;
import com.wellevel.mail.MailDataLoader;
import com.wellevel.mail.MailEvents.MailEvent;
import com.wellevel.mail.MailEvents.MailFolder;
import com.wellevel.mail.MailService.MailCommand;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.AdPlacement;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.pool.math.ButtonLabel.ProtocolType;
import com.wellevel.pool.math.Contact;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The test plays the server: it lets the app start and log in, then sends a MAIL event and checks that
 * the mail module, reached through SessionController as MainClientAndroid creates it, acts on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class MessageRoutingTest {

	/**
	 * Written by the serving thread and read by the test thread, so a copy-on-write list is used.
	 */
	private final List<NetMessage> received = new CopyOnWriteArrayList<NetMessage>();
	/**
	 * Set once the app connects; the test uses it only after login, which needs that connection.
	 */
	private DataOutputStream toClient;

	/**
	 * Serves one connection and reads messages until a read throws. It answers only USER messages
	 * whose command is ASK_START_APP or LOGIN.
	 */
	private void serve(ServerSocket server) throws Exception {
		Socket socket = server.accept();
		DataInputStream in = new DataInputStream(socket.getInputStream());
		toClient = new DataOutputStream(socket.getOutputStream());
		while (true) {
			NetMessage message = new NetMessage(ProtocolType.PROTO_V3, in);
			received.add(message);
			// Other modules' messages are only recorded, such as the MAIL request the test checks.
			if (message.getConnection() != AdSection.USER) {
				continue;
			}
			ClientCommand command = new UserState(message).getEnum(ClientCommand.class);
			UserState answer = new UserState();
			if (command == ClientCommand.ASK_START_APP) {
				answer.addEnum(LoginEvent.START_APP);
				// The client's own version constant is echoed back.
				answer.addInt(ButtonLabel.CLIENT_VERSION);
				answer.addInt(1);
			} else if (command == ClientCommand.LOGIN) {
				answer.addEnum(LoginEvent.LOGIN_OK);
				// The contact's name matches the nickname typed at login.
				answer.addContact(new Contact(7L, "hank", AdPlacement.MALE, 30));
				answer.addBoolean(true);
			} else {
				continue;
			}
			answer.send(ProtocolType.PROTO_V3, toClient);
		}
	}

	@Test
	public void aMailEventReachesTheMailModule() throws Exception {
		// Port 0 takes a free loopback port, which is published as a system property before the
		// app starts.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("wellevel.server.port", String.valueOf(server.getLocalPort()));
		Thread serving = new Thread(() -> {
			try {
				serve(server);
			} catch (Exception e) {
				// the app's connection ends with the test
			}
		});
		// A daemon thread, so its blocking reads cannot keep the test JVM running.
		serving.setDaemon(true);
		serving.start();

		ScreenDriver app = new ScreenDriver();
		app.start();
		app.await("Cancel");
		app.act("click Cancel");
		app.await("Remember me");
		app.act("type 5 hank");
		app.act("type 7 secret1");
		app.act("click OK");
		assertTrue(app.screen(), app.await("Quit").contains("Quit"));

		// Cleared so that the first recorded message is the app's answer to the mail event, not
		// login traffic.
		received.clear();
		MailDataLoader event = new MailDataLoader();
		event.write(MailEvent.ON_AUTO_OPEN_INBOX);
		event.send(ProtocolType.PROTO_V3, toClient);

		assertTrue(app.screen(), app.await("Auto open inbox").contains("Auto open inbox"));
		// The app must answer ON_AUTO_OPEN_INBOX with GET_MAILS_LIST for INBOX on the MAIL
		// connection.
		NetMessage request = received.get(0);
		assertEquals(AdSection.MAIL, request.getConnection());
		MailDataLoader mail = new MailDataLoader(request);
		assertEquals(MailCommand.GET_MAILS_LIST, mail.readEnum(MailCommand.class));
		assertEquals(MailFolder.INBOX, mail.readEnum(MailFolder.class));
		server.close();
	}
}
