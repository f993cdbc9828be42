package com.wellevel.shared.functions.userlist.model;

import com.wellevel.pool.math.Contact;

import java.io.Serializable;
import java.util.Date;

/**
 * One user of a user list and when it was added.
 */
public class UserEntry implements Serializable {
	private Contact contact;
	private Date dateAdded;

	public UserEntry(Contact contact, Date dateAdded) {
		this.contact = contact;
		this.dateAdded = dateAdded;
	}

	public Contact getContact() {
		return contact;
	}

	public Date getDateAdded() {
		return dateAdded;
	}
}
