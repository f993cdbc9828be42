package com.wellevel.shared.model.message.profile;

import com.wellevel.pool.math.Contact;

import java.io.Serializable;

/**
 * One row of a profile search: the user, its thumbnail, its location text and whether it accepts a
 * private chat from the searcher.
 */
public class SearchResult implements Serializable {
	private Contact contact;
	private byte[] picture;
	private String location;
	private Boolean privateChat;

	public SearchResult(Contact contact, byte[] picture, String location, Boolean privateChat) {
		this.contact = contact;
		this.picture = picture;
		this.location = location;
		this.privateChat = privateChat;
	}

	public Contact getContact() {
		return contact;
	}

	public byte[] getPicture() {
		return picture;
	}

	public String getLocation() {
		return location;
	}

	public Boolean canPrivateChat() {
		return privateChat;
	}
}
