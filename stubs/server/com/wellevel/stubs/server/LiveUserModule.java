// Stand-in for the real game server's LIVEUSER module (outside this project), not a rebuilt one: who
// watches whose online status, kept in memory. A watcher gets the user's status when it registers,
// then each time the user logs in or out, until it unregisters or goes offline itself. Messages are
// read and written through the client's own MonitorMessage, in the order its MonitorHandler reads them.
package com.wellevel.stubs.server;

import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.protocol.services.monitor.MonitorApi.MonitorMessageType;
import com.wellevel.shared.protocol.services.monitor.MonitorListener.MonitorRequestType;
import com.wellevel.shared.protocol.services.monitor.MonitorMessage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveUserModule implements GameServer.ModuleHandler {

	/** By watched login name: each watching connection and the contact it registered. */
	private final Map<String, Map<GameServer.Connection, Contact>> watchers = new ConcurrentHashMap<>();

	@Override
	public void handle(GameServer.Connection connection, NetMessage message) {
		MonitorMessage request = new MonitorMessage(message);
		MonitorRequestType type = request.getEnum(MonitorRequestType.class);
		Contact contact = request.getContact();

		if (type == null || contact == null || connection.getUser() == null) {
			GameServer.log("session " + connection.getSessionId() + ": ignored a LIVEUSER message");
			return;
		}
		GameServer.log("session " + connection.getSessionId() + ": " + type + " " + contact.getName());
		if (type == MonitorRequestType.REGISTER_MONITORED_USER) {
			watchers.computeIfAbsent(contact.getName(), name -> new ConcurrentHashMap<>()).put(connection, contact);
			sendStatus(connection, contact, connection.find(contact.getName()) != null);
		} else if (watchers.containsKey(contact.getName())) {
			watchers.get(contact.getName()).remove(connection);
		}
	}

	@Override
	public void onLogin(GameServer.Connection connection) {
		statusChanged(connection.getUser(), true);
	}

	@Override
	public void onLogout(GameServer.Connection connection) {
		for (Map<GameServer.Connection, Contact> watching : watchers.values()) {
			watching.remove(connection);
		}
		statusChanged(connection.getUser(), false);
	}

	private void statusChanged(Contact user, boolean online) {
		watchers.getOrDefault(user.getName(), Map.of()).forEach((watcher, contact) -> sendStatus(watcher, contact, online));
	}

	private static void sendStatus(GameServer.Connection watcher, Contact contact, boolean online) {
		MonitorMessage answer = new MonitorMessage();

		answer.addEnum(MonitorMessageType.ON_REGISTERED_LIVEUSER_CHANGED);
		answer.addNullMarker(contact);
		answer.addContact(contact);
		answer.addBoolean(online);
		watcher.send(answer);
	}
}
