// Stand-in for the real game server's ADMIN module (outside this project), not a rebuilt one: the
// string options, log switches and minimum client versions administrators set, kept in memory
// (stored only: the other modules don't read them), reports built from this server's own state,
// System.gc() timed, broadcasts delivered and users forced out (Connection.forceOut). Only users whose level in
// wellevel.server.roles is an administrator's are answered. Messages are read and written through
// the client's own admin Message, in the order its ModeratorClient uses.
package com.wellevel.stubs.server;

import com.wellevel.auth.login.LoginConstants.ModerationStatus;
import com.wellevel.common.protocol.services.moderator.Message;
import com.wellevel.common.protocol.services.moderator.ModeratorListener.LogMode;
import com.wellevel.common.protocol.services.moderator.ModeratorListener.MessageType;
import com.wellevel.common.protocol.services.moderator.ModeratorListener.OptionKey;
import com.wellevel.common.protocol.services.moderator.ModeratorMessages.Request;
import com.wellevel.common.protocol.services.moderator.VersionRequirement;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class AdminModule implements GameServer.ModuleHandler {

	/** The reports this stand-in can build, each from its own state. */
	private static final String[] REPORTS = {"Online users", "Moderators"};

	private final GameServer server;
	private final Map<OptionKey, String> options = new EnumMap<>(OptionKey.class);
	private final Map<LogMode, Boolean> logModes = new EnumMap<>(LogMode.class);
	private Collection<VersionRequirement> versions = new ArrayList<>();

	/** Every app of ButtonLabel.getApps() starts with no minimum version. */
	public AdminModule(GameServer server) {
		this.server = server;
		for (ButtonLabel.AppInfo app : ButtonLabel.getApps()) {
			versions.add(new VersionRequirement(app.code, null));
		}
	}

	@Override
	public synchronized void handle(GameServer.Connection connection, NetMessage message) {
		Message request = new Message(message);
		Request command = request.getEnum(Request.class);
		Contact me = connection.getUser();

		request.readForumService();
		ModeratorModule moderators = (ModeratorModule) server.handler(ButtonLabel.AdSection.MODERATOR);
		if (me == null || !ButtonLabel.isAdmin(moderators.level(me.getName()))) {
			GameServer.log("session " + connection.getSessionId() + ": ignored ADMIN " + command + " from a user who is no administrator");
			return;
		}
		Message answer = new Message();
		switch (command) {
		case SET_OPTION_STRING:
			options.put(request.getEnum(OptionKey.class), request.getString());
			return;
		case GET_OPTION_STRING: {
			OptionKey key = request.getEnum(OptionKey.class);
			answer.addEnum(MessageType.ON_OPTION_STRING_RECEIVED);
			answer.addEnum(key);
			answer.addString(options.getOrDefault(key, ""));
			break;
		}
		case SET_OPTION_BOOLEAN:
			logModes.put(request.getEnum(LogMode.class), request.getBoolean());
			return;
		case GET_OPTION_BOOLEAN: {
			LogMode mode = request.getEnum(LogMode.class);
			answer.addEnum(MessageType.ON_OPTION_BOOLEAN_RECEIVED);
			answer.addEnum(mode);
			answer.addBoolean(logModes.getOrDefault(mode, false));
			break;
		}
		case GET_ADMIN_REPORTS_NAMES:
			answer.addEnum(MessageType.ON_ADMIN_REPORTS_LIST_RECEIVED);
			addStrings(answer, Arrays.asList(REPORTS));
			break;
		case GET_ADMIN_REPORT_DATA: {
			long start = System.currentTimeMillis();
			List<List<String>> rows = report(request.getString(), moderators);
			answer.addEnum(MessageType.ON_ADMIN_REPORT_DATA_RECEIVED);
			answer.addNullMarker(rows);
			answer.addInt(rows.size());
			for (List<String> row : rows) {
				addStrings(answer, row);
			}
			answer.addLong(System.currentTimeMillis() - start);
			break;
		}
		case EXPLICIT_GC: {
			long start = System.currentTimeMillis();
			System.gc();
			answer.addEnum(MessageType.ON_EXPLICIT_GC_DONE);
			answer.addLong(System.currentTimeMillis() - start);
			break;
		}
		case SET_MINIMUM_REQUIRED_VERSIONS:
			versions = request.getVersionRequirements();
			return;
		case GET_MINIMUM_REQUIRED_VERSIONS:
			answer.addEnum(MessageType.ON_MINIMUM_REQUIRED_VERSIONS_RECEIVED);
			answer.addVersionRequirements(versions);
			break;
		case BROADCAST_MESSAGE: {
			// to the one user named, or with none to everyone online
			String text = request.getString();
			Contact to = request.getContact();
			answer.addEnum(MessageType.ON_MESSAGE_BROADCASTED);
			answer.addString(text);
			server.forEachOnline(online -> {
				if (to == null || to.getName().equals(online.getUser().getName())) {
					online.send(answer);
				}
			});
			return;
		}
		case FORCE_DISCONNECT:
			connection.forceOut(request.getContact().getName(), "an administrator closed your session", ModerationStatus.NONE);
			return;
		default:
			GameServer.log("session " + connection.getSessionId() + ": ignored ADMIN " + command);
			return;
		}
		connection.send(answer);
	}

	/** A report's rows, the column headers first. */
	private List<List<String>> report(String name, ModeratorModule moderators) {
		List<List<String>> rows = new ArrayList<>();
		if (REPORTS[0].equals(name)) {
			rows.add(Arrays.asList("User", "Session"));
			server.forEachOnline(online -> rows.add(Arrays.asList(online.getUser().getName(), String.valueOf(online.getSessionId()))));
		} else if (REPORTS[1].equals(name)) {
			rows.add(Arrays.asList("Moderator", "Level", "Team"));
			for (Map.Entry<String, Integer> moderator : moderators.levels().entrySet()) {
				rows.add(Arrays.asList(moderator.getKey(), String.valueOf(moderator.getValue()), moderators.team(moderator.getKey())));
			}
		}
		return rows;
	}

	private static void addStrings(Message answer, Collection<String> strings) {
		answer.addNullMarker(strings);
		answer.addInt(strings.size());
		for (String string : strings) {
			answer.addString(string);
		}
	}
}
