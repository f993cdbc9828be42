/*
 * Holds the level, registration date and IP address that ProfileMessage.getModeratorFields reads
 * in that order. The constructor sets them once, and afterwards they are only read.
 */
package com.wellevel.common.protocol.modules.profile;

import java.io.Serializable;
import java.util.Date;

/**
 * Profile details shown to moderators.
 */
public class ModeratorFields implements Serializable {
	private Integer level;
	private Date registrationDate;
	private String ip;

	public ModeratorFields(Integer level, Date registrationDate, String ip) {
		this.level = level;
		this.registrationDate = registrationDate;
		this.ip = ip;
	}

	public Integer getLevel() {
		return level;
	}

	public Date getRegistrationDate() {
		return registrationDate;
	}

	public String getIp() {
		return ip;
	}
}
