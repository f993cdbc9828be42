/*
 * Value of one ban with no setters: id, date, length, reason and the complaint flag, filled by the
 * constructor and read back through getters. ModerationMessage writes and reads the five fields in
 * this constructor's order.
 */
package com.wellevel.common.model.community.moderation;

import com.wellevel.common.model.community.moderation.ModerationTypes.BanDuration;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import java.io.Serializable;
import java.util.Date;

/**
 * A ban the server gave to this user; sent back whole with a complaint.
 */
public class BanRecord implements Serializable {

	private Long id;
	private Date date;
	private BanDuration duration;
	private BanReason reason;
	private Boolean canComplain;

	public BanRecord(Long id, Date date, BanDuration duration, BanReason reason, Boolean canComplain) {
		this.id = id;
		this.date = date;
		this.duration = duration;
		this.reason = reason;
		this.canComplain = canComplain;
	}

	public Long getId() {
		return id;
	}

	public Date getDate() {
		return date;
	}

	public BanDuration getDuration() {
		return duration;
	}

	public BanReason getReason() {
		return reason;
	}

	/**
	 * Returns the boxed flag as given, so it is null when the constructor got null.
	 */
	public Boolean canComplain() {
		return canComplain;
	}

}
