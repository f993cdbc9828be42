/*
 * Maps each watched contact to a MonitorEntry holding its latest status and watching groups, in a
 * Hashtable whose individual calls are synchronized. For an unknown contact, lookups return null,
 * 0 or false and updates are ignored, so only putStatus creates an entry. MonitorManager depends
 * on this by calling putStatus before adding a contact's first listener.
 */
package com.wellevel.client.ads.monitor;

import com.wellevel.shared.protocol.services.monitor.MonitorStatus;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.Contact;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class MonitorRegistry {

	private Hashtable<Contact, MonitorEntry> groups;

	public MonitorRegistry() {

		groups = new Hashtable<Contact, MonitorEntry>();
	}

	public Boolean containsUser(Contact contact) {

		if (groups.get(contact) != null) {
			return true;
		}

		return false;
	}

	public void updateStatus(MonitorStatus status) {

		MonitorEntry group = groups.get(status.getContact());

		if (group != null) {

			group.setStatus(status);
		}
	}

	public Iterator<ComponentGroup> getListeners(Contact contact) {

		MonitorEntry group = groups.get(contact);

		if (group != null) {

			return group.listenerIterator();
		}

		return null;
	}

	public void addListener(Contact contact, ComponentGroup object) {

		MonitorEntry group = groups.get(contact);

		if (group != null) {

			group.addListener(object);
		}
	}

	public MonitorStatus getStatus(Contact contact) {

		MonitorEntry group = groups.get(contact);

		if (group != null) {

			return group.getStatus();
		}

		return null;
	}

	public void putStatus(MonitorStatus status) {

		// Replaces any existing entry along with its listeners; MonitorManager calls it only when
		// containsUser is false.
		groups.put(status.getContact(), new MonitorEntry(status));
	}

	public void removeListener(Contact contact, ComponentGroup object) {

		MonitorEntry group = groups.get(contact);

		if (group != null) {

			group.removeListener(object);
		}
	}

	public int listenerCount(Contact contact) {

		MonitorEntry group = groups.get(contact);

		if (group != null) {

			return group.listenerCount();
		}

		return 0;
	}

	public Collection<Contact> getUsers() {

		// Returns a copy of the keys, so callers can loop over it while entries are added or
		// removed.
		return new Vector<Contact>(groups.keySet());
	}

	public void removeGroup(Contact contact) {

		groups.remove(contact);
	}

	@Override
	public String toString() {

		String r = "[";

		// Works from a copy of the table. For contact a with 2 listeners and b with 1, the output
		// is "[ a:2 -  b:1]", in the table's iteration order.
		Hashtable<Contact, MonitorEntry> colCopy = new Hashtable<Contact, MonitorEntry>(groups);

		for (Contact i : colCopy.keySet()) {

			if (r.length() > 1) {
				r += " - ";
			}

			r += " " + i.getName() + ":" + colCopy.get(i).listenerCount();
		}

		r += "]";

		return r;
	}

}
