package com.wellevel.host;

import com.wellevel.auth.login.AuthRecord;
import com.wellevel.auth.login.LoginConstants.LoginEvent;
import com.wellevel.auth.login.LoginSession;
import com.wellevel.auth.login.ServerCommands.ClientCommand;
import com.wellevel.auth.login.Sha1Hasher;
import com.wellevel.auth.login.UserState;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.protocol.chat.room.RoomCommands;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.protocol.chat.room.types.RoomEvent;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.common.protocol.games.board.shared.GameEvents.ServerEvent;
import com.wellevel.net.events.TcpConnection;
import com.wellevel.net.events.NetEventListener;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener;
import com.wellevel.stubs.server.GameServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Test side only: the stand-in server on a free port of this machine, and another user on it that
 * talks over a plain socket through the project's own message classes, as a second client would.
 */
public class SecondUser implements NetEventListener {

	/** Starts the stand-in server on a free port and points the client at it (once per test JVM). */
	public static void startServer() throws Exception {
		if (System.getProperty("wellevel.server.port") != null) {
			return;
		}
		ServerSocket probe = new ServerSocket(0);
		String port = String.valueOf(probe.getLocalPort());
		probe.close();
		System.setProperty("wellevel.server.port", port);
		Thread server = new Thread(() -> {
			try {
				GameServer.main(new String[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		server.setDaemon(true);
		server.start();
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(port))) {
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(50);
			}
		}
	}

	/** Registers a user (a woman born 1990-02-01) with the password "secret1" and logs it out. */
	public static void register(String name) throws Exception {
		new SecondUser(name, false).close();
	}

	private final BlockingQueue<NetMessage> received = new LinkedBlockingQueue<NetMessage>();
	private final TcpConnection link;
	private Contact user;

	/** Registers the user (if new) and logs it in with the password "secret1", forcing out a session of the same user. */
	public SecondUser(String name) throws Exception {
		this(name, true);
	}

	private SecondUser(String name, boolean login) throws Exception {
		startServer();
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.getInteger("wellevel.server.port"));
		link = new TcpConnection(ButtonLabel.DEFAULT_PROTOCOL, socket, this, false);
		link.start();
		String password = new Sha1Hasher().sha1Hex("secret1");
		UserState register = new UserState();
		register.addEnum(ClientCommand.REGISTER);
		register.addValue(new AuthRecord(name, name, password, ButtonLabel.AdPlacement.FEMALE, new Date(633830400000L)));
		send(register);
		await(ButtonLabel.AdSection.USER, m -> m.getEnum(LoginEvent.class), LoginEvent.REGISTER_OK, LoginEvent.REGISTER_ERROR);
		if (login) {
			UserState state = new UserState();
			state.addEnum(ClientCommand.LOGIN);
			state.addValue(new LoginSession(name, ButtonLabel.DEFAULT_PLATFORM, name, password, Translations.Language.EN, null));
			send(state);
			Object[] event = { null };
			NetMessage answer = await(ButtonLabel.AdSection.USER, m -> event[0] = m.getEnum(LoginEvent.class), LoginEvent.LOGIN_OK, LoginEvent.LOGIN_ERROR);
			if (event[0] == LoginEvent.LOGIN_ERROR) {
				// logged in elsewhere: the server forced that session out, so the login is tried again
				send(state);
				answer = await(ButtonLabel.AdSection.USER, LoginEvent.LOGIN_OK);
			}
			user = new UserState(answer).getContact();
		}
	}

	/** This user as the server gave it at login. */
	public Contact getUser() {
		return user;
	}

	public void send(NetMessage message) {
		link.send(message);
	}

	/** Joins the chat room, creating it when it isn't there, as the chat lobby does. */
	public void joinChatRoom(String room) {
		RoomMessage join = new RoomMessage(ButtonLabel.AdSection.CHAT, true);
		join.addEnum(RoomCommands.Command.JOIN_ROOM);
		join.addString(room);
		join.addEnum(LobbyListener.RoomAccess.PUBLIC);
		join.addBoolean(true);
		send(join);
	}

	/**
	 * Joins the room of the game section and plays from the seat, as another user's play room does:
	 * it opens, takes the seat and is ready to start.
	 */
	public void playIn(ButtonLabel.AdSection section, String room, Integer seat) {
		RoomMessage join = new RoomMessage(section, true);
		join.addEnum(RoomCommands.Command.JOIN_ROOM);
		join.addString(room);
		join.addEnum(LobbyListener.RoomAccess.PUBLIC);
		join.addBoolean(false);
		send(join);
		for (GameAction.Type command : new GameAction.Type[] { GameAction.Type.ON_FORM_READY, GameAction.Type.ON_SEAT_CLICK, GameAction.Type.ON_START_CLICK }) {
			GameMessage message = new GameMessage(section, false, true) {
			};
			message.addEnum(command);
			message.addString(room);
			if (command == GameAction.Type.ON_FORM_READY) {
				message.addBoolean(false);
			} else if (command == GameAction.Type.ON_SEAT_CLICK) {
				message.addInt(seat);
			}
			send(message);
		}
	}

	/**
	 * The next message of the game section with the event: a room event, an event shared by every
	 * game or one of the game's own; it is returned read past the event.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public NetMessage awaitGame(ButtonLabel.AdSection section, Enum<?> event) throws InterruptedException {
		return await(section, m -> {
			if (m.getBoolean()) {
				return event instanceof RoomEvent ? m.getEnum(RoomEvent.class) : null;
			}
			if (m.getBoolean()) {
				return event instanceof ServerEvent ? m.getEnum(ServerEvent.class) : null;
			}
			return event instanceof RoomEvent || event instanceof ServerEvent ? null : m.getEnum((Class) event.getDeclaringClass());
		}, event);
	}

	public void close() {
		link.close();
	}

	/** The next message of the module, waiting up to 20 s; null when none came. */
	public NetMessage next(ButtonLabel.AdSection module) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		for (NetMessage message; (message = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (message.getConnection() == module) {
				return message;
			}
		}
		return null;
	}

	/** The next message of the module whose first value after the module is the event; it is returned read past the event. */
	public NetMessage await(ButtonLabel.AdSection module, Enum<?> event) throws InterruptedException {
		return await(module, m -> m.getEnum(event.getDeclaringClass()), event);
	}

	/**
	 * The next message of the module whose event, as the reader reads it, is one of the given ones;
	 * the module's other messages before it are dropped. Fails after 20 s.
	 */
	public NetMessage await(ButtonLabel.AdSection module, Function<NetMessage, Object> readEvent, Object... events) throws InterruptedException {
		for (NetMessage message; (message = next(module)) != null;) {
			Object event = readEvent.apply(message);
			for (Object wanted : events) {
				if (wanted == event) {
					return message;
				}
			}
		}
		throw new AssertionError("no " + module + " " + java.util.Arrays.toString(events) + " came");
	}

	@Override
	public void onMessage(Long senderId, NetMessage message) {
		received.add(message);
	}

	@Override
	public void onDisconnect(TcpConnection connection) {
	}
}
