/*
 * Reads user-list data from a message. readEntries decodes a collection of entries, each a null
 * marker followed by a contact and the date it was added. readUserRef reads a single contact with
 * no null marker of its own.
 */
package com.wellevel.common.protocol.user.userlist;

import com.wellevel.common.protocol.core.message.ServiceBase;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.functions.userlist.model.UserEntry;

import java.util.Collection;
import java.util.Date;

/**
 * A message of the user-list module (USERLIST).
 */
public class UserlistMessage extends ServiceBase {
	public UserlistMessage(NetMessage message) {
		super(message);
	}

	public UserlistMessage() {
		super(ButtonLabel.AdSection.USERLIST);
	}

	public Collection<UserEntry> readEntries() {
		return getCollection(new ItemFactory<UserEntry>() {
			@Override
			public UserEntry create() {
				if (readNullMarker()) {
					return null;
				}
				Contact contact = getContact();
				Date dateAdded = getDate();
				return new UserEntry(contact, dateAdded);
			}
		});
	}

	public Contact readUserRef() {
		return getContact();
	}
}
