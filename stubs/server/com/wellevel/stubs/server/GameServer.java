// Stand-in for the real game server (outside this project), not a rebuilt one: just enough for the
// client to run against it. Plain in-memory state built from what clients send; it speaks the
// client's own wire format through net/events (NetMessage, and TcpConnection as the per-connection
// read loop).
// Each message goes to the handler of the module it names; later modules add their handler in main.
package com.wellevel.stubs.server;

import com.wellevel.auth.login.LoginConstants;
import com.wellevel.auth.remote.RemoteDebug;
import com.wellevel.auth.remote.RemoteSession;
import com.wellevel.net.events.TcpConnection;
import com.wellevel.net.events.NetEventListener;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class GameServer {

	/** Handles one module's messages; the module id is already read from the message. */
	public interface ModuleHandler {
		void handle(Connection connection, NetMessage message);

		/** What the module pushes to a user who has just logged in (nothing by default). */
		default void onLogin(Connection connection) {
		}

		/** Called when the user logs out or its connection closes, while getUser() still gives it. */
		default void onLogout(Connection connection) {
		}
	}

	/** One client connection, read on its own thread, and the user logged in on it. */
	public class Connection implements NetEventListener {
		private final TcpConnection link;
		private final Integer sessionId;
		private Contact user;

		Connection(Socket socket, Integer sessionId) throws IOException {
			this.link = new TcpConnection(ButtonLabel.DEFAULT_PROTOCOL, socket, this, true);
			this.sessionId = sessionId;
		}

		public Integer getSessionId() {
			return sessionId;
		}

		/** The user logged in on this connection, null before login and after logout. */
		public Contact getUser() {
			return user;
		}

		public void login(Contact user) {
			logout();
			this.user = user;
			online.put(user.getName(), this);
			for (ModuleHandler handler : handlers.values()) {
				handler.onLogin(this);
			}
		}

		public void logout() {
			if (user != null) {
				online.remove(user.getName(), this);
				for (ModuleHandler handler : handlers.values()) {
					handler.onLogout(this);
				}
				user = null;
			}
		}

		public void send(NetMessage message) {
			link.send(message);
		}

		/** The connection the named user is logged in on, null when that user is offline. */
		public Connection find(String name) {
			return name == null ? null : online.get(name);
		}

		/**
		 * Forces the user logged in under the name out, unless that is this connection's own user: it
		 * gets FORCE_LOGOUT with the cause (MODERATION: the client shows no message) and is logged out
		 * here. False when the name isn't logged in elsewhere. The USER module calls it on a second
		 * login; other modules may call it on the connection of the user who asks for it.
		 */
		public Boolean forceOut(String name, String cause, LoginConstants.ModerationStatus status) {
			Connection other = online.get(name);

			if (other == null || other == this) {
				return false;
			}
			other.logout();
			UserModule.forceLogout(other, cause, status);
			log("session " + other.getSessionId() + ": " + name + " forced out (" + cause + ")");
			return true;
		}

		@Override
		public void onMessage(Long senderId, NetMessage message) {
			ModuleHandler handler = handlers.get(message.getConnection());

			if (handler == null) {
				log("session " + sessionId + ": ignored a message of module " + message.getConnection());
			} else {
				handler.handle(this, message);
			}
		}

		@Override
		public void onDisconnect(TcpConnection connection) {
			logout();
			log("session " + sessionId + " closed");
		}
	}

	private final Map<ButtonLabel.AdSection, ModuleHandler> handlers = new EnumMap<>(ButtonLabel.AdSection.class);
	/** Who is online: login name to its connection. */
	private final Map<String, Connection> online = new ConcurrentHashMap<>();
	private int lastSessionId = 0;

	/** Runs the action on the connection of each user logged in. */
	public void forEachOnline(java.util.function.Consumer<Connection> action) {
		online.values().forEach(action);
	}

	/** A module's handler, for a module that acts on another's state. */
	public ModuleHandler handler(ButtonLabel.AdSection module) {
		return handlers.get(module);
	}

	static void log(String text) {
		System.out.println("[server] " + text);
	}

	/** REMOTEDEBUG: the client's debug text is only logged; nothing is answered on this module. */
	private static void logRemoteDebug(Connection connection, NetMessage message) {
		RemoteSession debug = new RemoteSession(message);
		RemoteDebug.DebugMode mode = debug.readEnum(RemoteDebug.DebugMode.class);

		log("session " + connection.getSessionId() + " " + mode + ": " + debug.readString());
	}

	private void listen(Integer port) throws IOException {
		ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());

		log("listening on " + serverSocket.getInetAddress().getHostAddress() + ":" + port);

		while (true) {
			Socket socket = serverSocket.accept();
			Connection connection = new Connection(socket, ++lastSessionId);

			log("session " + connection.getSessionId() + " opened");
			connection.link.start();
		}
	}

	/** The client uses PROTO_V3 on PORT_V3; -Dwellevel.server.port overrides it, as in TcpNetClient. */
	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer();

		server.handlers.put(ButtonLabel.AdSection.USER, new UserModule());
		server.handlers.put(ButtonLabel.AdSection.REMOTEDEBUG, GameServer::logRemoteDebug);
		UserlistModule userlists = new UserlistModule();
		UserSettingsModule settings = new UserSettingsModule(userlists);
		ModeratorModule moderators = new ModeratorModule(server, System.getProperty("wellevel.server.roles"));
		Function<String, Integer> levels = moderators::level;
		RoomModule rooms = new RoomModule(settings, name -> levels.apply(name) != null, moderators::roomClosed);

		rooms.register(server.handlers);
		server.handlers.put(ButtonLabel.AdSection.USERSETTINGS, settings);
		server.handlers.put(ButtonLabel.AdSection.PRIVCHAT, new PrivateChatModule(settings));
		server.handlers.put(ButtonLabel.AdSection.MAIL, new MailModule());
		server.handlers.put(ButtonLabel.AdSection.PROFILE, new ProfileModule(rooms, levels));
		server.handlers.put(ButtonLabel.AdSection.CRUSH, new CrushModule());
		server.handlers.put(ButtonLabel.AdSection.USERLIST, userlists);
		server.handlers.put(ButtonLabel.AdSection.FORUM, new ForumModule(moderators));
		server.handlers.put(ButtonLabel.AdSection.MODERATOR, moderators);
		server.handlers.put(ButtonLabel.AdSection.LIVEUSER, new LiveUserModule());
		server.handlers.put(ButtonLabel.AdSection.ADS, new AdsModule(server));
		server.handlers.put(ButtonLabel.AdSection.ADMIN, new AdminModule(server));

		server.listen(Integer.getInteger("wellevel.server.port", ButtonLabel.PORT_V3));
	}
}
