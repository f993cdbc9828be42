/*
 * Value of one profile alert, set once by the constructor and read through getters;
 * ModerationMessage.readModerationDetails builds it from eight values read in the constructor's
 * order.
 */
package com.wellevel.common.moderation;

import com.wellevel.pool.math.Contact;
import java.io.Serializable;
import java.util.Date;

/**
 * A profile alert sent by a user. Valid is null until a moderator decides.
 */
public class ProfileAlert implements Serializable {

	private Long id;
	private Date when;
	private Contact alertBy;
	private Contact alertedUser;
	/**
	 * Kept and returned as the same array, not a copy.
	 */
	private byte[] picture;
	private Date handledWhen;
	private Contact handledBy;
	private Boolean valid;

	/**
	 * alertBy and alertedUser are adjacent Contacts, so swapping them compiles but reverses who
	 * alerted whom.
	 */
	public ProfileAlert(Long id, Date when, Contact alertBy, Contact alertedUser, byte[] picture, Date handledWhen, Contact handledBy, Boolean valid) {
		this.id = id;
		this.when = when;
		this.alertBy = alertBy;
		this.alertedUser = alertedUser;
		this.picture = picture;
		this.handledWhen = handledWhen;
		this.handledBy = handledBy;
		this.valid = valid;
	}

	public Long getId() {
		return id;
	}

	public Date getWhen() {
		return when;
	}

	public Contact getAlertBy() {
		return alertBy;
	}

	public Contact getAlertedUser() {
		return alertedUser;
	}

	public byte[] getPicture() {
		return picture;
	}

	public Date getHandledWhen() {
		return handledWhen;
	}

	public Contact getHandledBy() {
		return handledBy;
	}

	public Boolean getValid() {
		return valid;
	}

}
