/*
 * Value of one moderations log row, set once by the constructor and only read after.
 * ModerationMessage.readModerationEntry builds it from fourteen wire values taken in the
 * constructor's order, and nothing here checks them, so any of them may be null.
 */
package com.wellevel.common.model.community.moderation;

import com.wellevel.common.model.community.moderation.ModerationTypes.ActionType;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanDuration;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.pool.math.Contact;
import java.io.Serializable;
import java.util.Date;

/**
 * One row of the moderations log. The complaint is null when the user made none; the picture is the proof picture, if any.
 */
public class ModerationEntry implements Serializable {

	private Long id;
	private Date when;
	private Contact moderator;
	private String team;
	private Contact user;
	private String ip;
	private ActionType type;
	private BanDuration length;
	private BanReason reason;
	/**
	 * The cancel date, canceller and cancel reason are stored as received, each independently of
	 * the others.
	 */
	private Date canceledAt;
	private Contact canceledBy;
	private String cancelReason;
	private String complaint;
	/**
	 * Stored and returned as the same array with no copy, so writes through getPicture change this
	 * entry.
	 */
	private byte[] picture;

	/**
	 * Parameter order matches the read order in readModerationEntry; cancelReason and complaint
	 * are both Strings side by side, so swapping them compiles but mislabels the data.
	 */
	public ModerationEntry(Long id, Date when, Contact moderator, String team, Contact user, String ip, ActionType type, BanDuration length, BanReason reason, Date canceledAt, Contact canceledBy, String cancelReason, String complaint, byte[] picture) {
		this.id = id;
		this.when = when;
		this.moderator = moderator;
		this.team = team;
		this.user = user;
		this.ip = ip;
		this.type = type;
		this.length = length;
		this.reason = reason;
		this.canceledAt = canceledAt;
		this.canceledBy = canceledBy;
		this.cancelReason = cancelReason;
		this.complaint = complaint;
		this.picture = picture;
	}

	public Long getId() {
		return id;
	}

	public Date getWhen() {
		return when;
	}

	public Contact getModerator() {
		return moderator;
	}

	public String getTeam() {
		return team;
	}

	public Contact getUser() {
		return user;
	}

	public String getIp() {
		return ip;
	}

	public ActionType getType() {
		return type;
	}

	public BanDuration getLength() {
		return length;
	}

	public BanReason getReason() {
		return reason;
	}

	public Date getCanceledAt() {
		return canceledAt;
	}

	public Contact getCanceledBy() {
		return canceledBy;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public String getComplaint() {
		return complaint;
	}

	public byte[] getPicture() {
		return picture;
	}

}
