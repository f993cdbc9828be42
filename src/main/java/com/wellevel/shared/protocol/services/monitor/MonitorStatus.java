/*
 * Holds a contact and its online flag as MonitorMessage.getStatus decodes them; it has no setters,
 * and the Boolean flag may be null.
 */
package com.wellevel.shared.protocol.services.monitor;

import com.wellevel.pool.math.Contact;

/**
 * Whether a monitored user is online.
 */
public class MonitorStatus {

	private Contact contact;
	private Boolean online;

	public MonitorStatus(Contact contact, Boolean online) {
		this.contact = contact;
		this.online = online;
	}

	public Contact getContact() {
		return contact;
	}

	public Boolean isOnline() {
		return online;
	}

}
