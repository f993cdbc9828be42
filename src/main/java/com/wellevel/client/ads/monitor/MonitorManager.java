/*
 * Tracks which contacts the client's component groups are watching and keeps the server's monitor
 * registrations matching that set. addListener registers a contact with the server the first time
 * any group watches it, and later watchers get the cached status right away. removeListener sends
 * an unregister request once no watcher remains. Status updates arriving from MonitorHandler are
 * cached in the MonitorRegistry and pushed to every watching group through LiveUserMenu. The
 * methods that change or read the registry synchronize on this manager.
 */
package com.wellevel.client.ads.monitor;

import com.wellevel.shared.protocol.services.monitor.MonitorApi;
import com.wellevel.shared.protocol.services.monitor.MonitorStatus;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.Contact;
import java.util.Iterator;

public class MonitorManager implements MonitorApi {

	private ClientCore connection;
	private MonitorHandler handler;
	private MonitorRegistry registry;

	public MonitorManager(ClientCore clientCore, SessionController connection, MonitorHandler handler) {

		this.connection = clientCore;
		this.handler = handler;
		// After a reconnect the new manager takes over the rows the previous one watched, and
		// registers them again once connected.
		MonitorManager previous = connection.getOnlineMonitor();
		this.registry = previous == null ? new MonitorRegistry() : previous.registry;
	}

	public synchronized void onConnected(Misc params) {

		// Every contact in the registry is registered again, including those taken over from a
		// previous manager.
		for (Contact contact : registry.getUsers()) {
			handler.registerMonitoredUser(params, contact);
		}
	}

	public void onDisconnected(Misc params) {

	}

	public synchronized void onStatusChanged(Misc appParams, MonitorStatus status) {

		registry.updateStatus(status);

		// getListeners returns null for a contact with no entry, which the null check in the loop
		// covers; updateStatus likewise ignores such contacts.
		Iterator<ComponentGroup> iter = registry.getListeners(status.getContact());

		while (iter != null && iter.hasNext()) {

			ComponentGroup component = (ComponentGroup) iter.next();
			LiveUserMenu.notifyStatus(connection, component, status);
		}
	}

	public synchronized void addListener(Misc params, Contact contact, ComponentGroup object) {

		if (registry.containsUser(contact)) {

			MonitorStatus status = registry.getStatus(contact);

			registry.addListener(contact, object);

			LiveUserMenu.notifyStatus(connection, object, status);

		} else {

			// A contact seen for the first time starts with a status built with false until the
			// server reports otherwise.
			MonitorStatus status = new MonitorStatus(contact, false);

			// The entry must exist before addListener, which silently ignores contacts that have
			// no entry.
			registry.putStatus(status);
			registry.addListener(contact, object);

			handler.registerMonitoredUser(params, contact);
		}
	}

	public synchronized void removeListener(Misc params, Contact contact, ComponentGroup object) {

		try {
			registry.removeListener(contact, object);
		} catch (NullPointerException e) {
		}

		// listenerCount also returns 0 for a contact never added, so that case still removes the
		// group and sends an unregister request.
		if (registry.listenerCount(contact) == 0) {

			registry.removeGroup(contact);
			handler.unregisterMonitoredUser(params, contact);
		}
	}

}
