package com.wellevel.shared.protocol.services.monitor;

import com.wellevel.common.protocol.core.message.ServiceBase;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;

/**
 * A message of the LIVEUSER module. A status is one null marker, the contact, then the online flag.
 */
public class MonitorMessage extends ServiceBase {

	public MonitorMessage(NetMessage message) {
		super(message);
	}

	public MonitorMessage() {
		super(ButtonLabel.AdSection.LIVEUSER);
	}

	public MonitorStatus getStatus() {
		if (readNullMarker()) {
			return null;
		}
		Contact contact = getContact();
		Boolean online = getBoolean();
		return new MonitorStatus(contact, online);
	}

}
