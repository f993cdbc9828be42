/*
 * Connects the live-user monitor protocol to the MonitorManager it creates. Inbound messages are
 * wrapped as MonitorMessage, and a registered-user change passes its decoded status to the
 * manager. Outbound, registerMonitoredUser and unregisterMonitoredUser each send one message made
 * of a request type followed by the contact. The manager gets this handler so it can send those
 * requests, and connect and disconnect events are forwarded to it unchanged.
 */
package com.wellevel.client.ads.monitor;

import com.wellevel.shared.protocol.services.monitor.MonitorApi;
import com.wellevel.shared.protocol.services.monitor.MonitorListener;
import com.wellevel.shared.protocol.services.monitor.MonitorMessage;
import com.wellevel.shared.protocol.services.monitor.MonitorStatus;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.Contact;

public class MonitorHandler implements MonitorListener, ChatListener {

	private SessionController connection;
	private MonitorManager monitorService;

	@Override
	public ClientListener getClient() {

		return monitorService;
	}

	public MonitorHandler(ClientCore clientCore, SessionController connection) {

		this.connection = connection;
		// The manager's constructor may take over the watched contacts of the session's previous
		// monitor instead of starting empty.
		this.monitorService = new MonitorManager(clientCore, connection, this);
	}

	public void onConnect(Misc appParams) {

		monitorService.onConnected(appParams);
	}

	public void handleMessage(Misc appParams, NetMessage message) {

		MonitorMessage monitorMessage = new MonitorMessage(message);
		MonitorApi.MonitorMessageType type = monitorMessage.getEnum(MonitorApi.MonitorMessageType.class);

		switch (type) {

		case ON_REGISTERED_LIVEUSER_CHANGED:

			MonitorStatus status = monitorMessage.getStatus();
			monitorService.onStatusChanged(appParams, status);
			break;

		default:

			// Any other type prints its name and ends the JVM with status 1.
			System.err.println("Unhandled message " + type.toString());
			System.exit(1);

			break;
		}
	}

	public void onDisconnect(Misc appParams) {

		monitorService.onDisconnected(appParams);
	}

	public void registerMonitoredUser(Misc params, Contact contact) {

		// The params argument is not written to the message; only the request type and the contact
		// are sent.
		MonitorMessage message = new MonitorMessage();
		message.addEnum(MonitorRequestType.REGISTER_MONITORED_USER);
		message.addValue(contact);

		connection.send(message);
	}

	public void unregisterMonitoredUser(Misc params, Contact contact) {

		MonitorMessage message = new MonitorMessage();
		message.addEnum(MonitorRequestType.UNREGISTER_MONITORED_USER);
		message.addValue(contact);

		connection.send(message);
	}

}
