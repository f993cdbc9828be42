// Stand-in for the real game server's MODERATOR module (outside this project), not a rebuilt one. Who
// is a moderator or an administrator is the setting wellevel.server.roles, read at start: names and
// levels, "name:level,name:level" (level 0 and 1 moderators, ButtonLabel.ADMIN_LEVEL and above
// administrators). At each login the user's moderator params go out before the login answer, so the
// main menu the client builds then has the moderator and admin entries. Messages are read and written
// through the client's own ModerationMessage, in the order its ModerationClient uses.
package com.wellevel.stubs.server;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.protocol.admin.moderation.ModerationMessage;
import com.wellevel.common.protocol.service.moderation.types.ModerationMessageType;
import com.wellevel.net.events.NetMessage;
import com.wellevel.common.service.model.community.FilterOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class ModeratorModule implements GameServer.ModuleHandler {

	/** The moderators' teams by id: plain ones, the real server's are not known. */
	static final String[] TEAMS = {null, "Chat", "Forum"};

	/** Moderator levels by login name; users not named here are no moderators. */
	private final Map<String, Integer> levels = new ConcurrentHashMap<>();
	/** Each moderator's team id; the setting's moderators are in the first team. */
	private final Map<String, Long> teams = new ConcurrentHashMap<>();

	/** Reads the roles setting, "name:level" pairs separated by commas. */
	public ModeratorModule(String roles) {
		for (String role : roles == null ? new String[0] : roles.split(",")) {
			String[] nameLevel = role.trim().split(":");
			if (nameLevel.length == 2) {
				levels.put(nameLevel[0].trim(), Integer.valueOf(nameLevel[1].trim()));
				teams.put(nameLevel[0].trim(), 1L);
			}
		}
		GameServer.log("moderator levels " + levels);
	}

	/** The user's params, null for a user who is no moderator; the key is only the real server's. */
	ForumService params(String name) {
		Integer level = levels.get(name);
		return level == null ? null : new ForumService(level, null);
	}

	Integer level(String name) {
		return levels.get(name);
	}

	String team(String name) {
		Long team = teams.get(name);
		return team == null ? null : TEAMS[team.intValue()];
	}

	/** The moderations list filters: each team (no team id), then each moderator with its team. */
	List<FilterOption> filters() {
		List<FilterOption> filters = new ArrayList<>();
		for (int team = 1; team < TEAMS.length; team++) {
			filters.add(new FilterOption(null, null, null, TEAMS[team]));
		}
		for (Map.Entry<String, Long> moderator : new TreeMap<>(teams).entrySet()) {
			String team = TEAMS[moderator.getValue().intValue()];
			filters.add(new FilterOption(moderator.getValue(), team, moderator.getKey(), team));
		}
		return filters;
	}

	/** Everyone gets their params at login, null ones too, so no earlier user's stay in the app. */
	@Override
	public void onLogin(GameServer.Connection connection) {
		ModerationMessage answer = new ModerationMessage();
		answer.addEnum(ModerationMessageType.ON_MODERATOR_PARAMS_RECEIVED);
		answer.write(params(connection.getUser().getName()));
		connection.send(answer);
	}

	@Override
	public void handle(GameServer.Connection connection, NetMessage message) {
		GameServer.log("session " + connection.getSessionId() + ": ignored a MODERATOR message");
	}
}
