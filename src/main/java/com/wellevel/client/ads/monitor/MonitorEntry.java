/*
 * Holds the latest monitor status for one contact and the component groups watching it;
 * MonitorRegistry keeps one entry per watched contact.
 */
package com.wellevel.client.ads.monitor;

import com.wellevel.shared.protocol.services.monitor.MonitorStatus;
import com.wellevel.client.container.ComponentGroup;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class MonitorEntry {

	private MonitorStatus status;
	private Collection<ComponentGroup> listeners;

	public MonitorEntry(MonitorStatus status) {

		this.status = status;
		// Vector synchronizes each add and remove; duplicates are kept, so a group added twice
		// counts twice and is iterated twice.
		listeners = new Vector<ComponentGroup>();
	}

	public MonitorStatus getStatus() {

		return status;
	}

	public void setStatus(MonitorStatus status) {

		this.status = status;
	}

	public Iterator<ComponentGroup> listenerIterator() {

		return listeners.iterator();
	}

	public void addListener(ComponentGroup listener) {

		listeners.add(listener);
	}

	public void removeListener(ComponentGroup listener) {

		listeners.remove(listener);
	}

	public int listenerCount() {

		return listeners.size();
	}

}
