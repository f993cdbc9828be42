// Stand-in for the real game server's USERSETTINGS module (outside this project), not a rebuilt one:
// each user's accept states and boolean settings, kept in memory. Messages are read and written
// through the client's own SettingsMessage, in the order its UserSettingsHandler uses.
package com.wellevel.stubs.server;

import com.wellevel.common.protocol.user.settings.types.Visibility;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.functions.userlist.model.UserlistListener.Relation;
import com.wellevel.shared.modules.user.settings.AcceptState;
import com.wellevel.shared.modules.user.settings.SettingsCommands.Command;
import com.wellevel.shared.modules.user.settings.SettingsEvents.AcceptSetting;
import com.wellevel.shared.modules.user.settings.SettingsEvents.MessageType;
import com.wellevel.shared.modules.user.settings.SettingsEvents.UserSetting;
import com.wellevel.shared.modules.user.settings.SettingsMessage;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserSettingsModule implements GameServer.ModuleHandler {

	/** One user's settings; an accept state the user never set is: from anyone, not left alone. */
	private static class Settings {
		private final Map<AcceptSetting, AcceptState> accept = new EnumMap<>(AcceptSetting.class);
		private final Map<UserSetting, Boolean> fields = new EnumMap<>(UserSetting.class);
	}

	/** Settings by login name. */
	private final Map<String, Settings> users = new ConcurrentHashMap<>();
	private final UserlistModule userlists;

	/** Accept states tell buddies from others through the user lists. */
	UserSettingsModule(UserlistModule userlists) {
		this.userlists = userlists;
	}

	/**
	 * Whether the named user takes what the setting covers from the sender: never when it asked to be
	 * left alone or ignores the sender, else as its visibility says (buddies are accepted buddies).
	 */
	Boolean accepts(String name, AcceptSetting setting, Contact from) {
		AcceptState state = acceptState(name, setting);

		if (userlists.holds(name, Relation.IGGY, from) || Boolean.TRUE.equals(state.isLeaveAlone())) {
			return false;
		}
		return state.getVisibility() == Visibility.ANYONE || state.getVisibility() == Visibility.BUDDIES_ONLY && userlists.holds(name, Relation.BUDDY, from);
	}

	AcceptState acceptState(String name, AcceptSetting setting) {
		Settings settings = users.get(name);
		AcceptState state = settings == null ? null : settings.accept.get(setting);

		return state == null ? new AcceptState(Visibility.ANYONE, false) : state;
	}

	private Settings of(GameServer.Connection connection) {
		return users.computeIfAbsent(connection.getUser().getName(), name -> new Settings());
	}

	/** The client reads its accept states only from the server, so each is pushed at login. */
	@Override
	public void onLogin(GameServer.Connection connection) {
		Settings settings = of(connection);

		for (AcceptSetting setting : AcceptSetting.values()) {
			sendAccept(connection, setting, acceptState(connection.getUser().getName(), setting));
		}
	}

	@Override
	public void handle(GameServer.Connection connection, NetMessage message) {
		SettingsMessage request = new SettingsMessage(message);
		Command command = request.getEnum(Command.class);

		if (command == null || connection.getUser() == null) {
			GameServer.log("session " + connection.getSessionId() + ": ignored a USERSETTINGS message");
			return;
		}
		Settings settings = of(connection);

		switch (command) {
		case SET_USER_SETTINGS_ACCEPT: {
			AcceptSetting setting = request.getEnum(AcceptSetting.class);
			AcceptState state = request.getAcceptState();

			settings.accept.put(setting, state);
			sendAccept(connection, setting, state);
			break;
		}
		case GET_USER_SETTINGS_FIELD: {
			// a field the user never set is not answered: the client keeps its own default
			UserSetting field = request.getEnum(UserSetting.class);
			Boolean value = settings.fields.get(field);

			if (value != null) {
				SettingsMessage answer = new SettingsMessage();

				answer.addEnum(MessageType.ON_USER_SETTINGS_FIELD_BOOLEAN_RECEIVED);
				answer.addEnum(field);
				answer.addBoolean(value);
				connection.send(answer);
			}
			break;
		}
		case SET_USER_SETTINGS_FIELD_BOOLEAN: {
			UserSetting field = request.getEnum(UserSetting.class);

			settings.fields.put(field, request.getBoolean());
			break;
		}
		}
	}

	private static void sendAccept(GameServer.Connection connection, AcceptSetting setting, AcceptState state) {
		SettingsMessage answer = new SettingsMessage();

		answer.addEnum(MessageType.ON_USER_SETTINGS_ACCEPT_RECEIVED);
		answer.addEnum(setting);
		answer.addValue(state);
		connection.send(answer);
	}
}
