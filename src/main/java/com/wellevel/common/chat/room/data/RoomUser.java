package com.wellevel.common.chat.room.data;

import com.wellevel.pool.math.Contact;

import java.io.Serializable;

/**
 * A user in a room: the contact, whether it hosts the room, and its rating. Two entries are the
 * same user when their contacts have the same id.
 */
public class RoomUser implements Serializable {
	private Contact contact;
	private Boolean host;
	private Integer rating;

	public RoomUser(Contact contact, Boolean host, Integer rating) {
		this.contact = contact;
		this.host = host;
		this.rating = rating;
	}

	public Contact getContact() {
		return contact;
	}

	public Boolean isHost() {
		return host;
	}

	public Integer getRating() {
		return rating;
	}

	public void setRating(Integer rating) {
		this.rating = rating;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RoomUser)) {
			return false;
		}
		Contact other = ((RoomUser) obj).getContact();
		return contact.getId() == null ? other.getId() == null : contact.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		return contact.getId() == null ? 0 : contact.getId().hashCode();
	}
}
