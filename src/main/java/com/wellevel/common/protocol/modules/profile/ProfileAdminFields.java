/*
 * Holds per-user account details decoded by ProfileMessage.getAdminFields: the user id, moderator
 * level, registration and last connection dates, a system properties string, an IP address and the
 * ad counters. The constructor sets every field, and there are only getters, so an instance does
 * not change after decoding.
 */
package com.wellevel.common.protocol.modules.profile;

import java.io.Serializable;
import java.util.Date;

/**
 * Profile details shown to administrators.
 */
public class ProfileAdminFields implements Serializable {
	private Long userId;
	private Integer moderatorLevel;
	private Date registrationDate;
	private Date lastConnectionDate;
	private String systemProperties;
	private String ip;
	private Integer overrideAdsLevel;
	private Integer adsClickedCount;
	private Date lastAdClickedDate;

	/**
	 * The parameter order is the order getAdminFields reads the fields from the message. Every
	 * value is stored as given, with no null or range check.
	 */
	public ProfileAdminFields(Long userId, Integer moderatorLevel, Date registrationDate, Date lastConnectionDate,
			String systemProperties, String ip, Integer overrideAdsLevel, Integer adsClickedCount, Date lastAdClickedDate) {
		this.userId = userId;
		this.moderatorLevel = moderatorLevel;
		this.registrationDate = registrationDate;
		this.lastConnectionDate = lastConnectionDate;
		this.systemProperties = systemProperties;
		this.ip = ip;
		this.overrideAdsLevel = overrideAdsLevel;
		this.adsClickedCount = adsClickedCount;
		this.lastAdClickedDate = lastAdClickedDate;
	}

	public Long getUserId() {
		return userId;
	}

	public Integer getModeratorLevel() {
		return moderatorLevel;
	}

	public Date getRegistrationDate() {
		return registrationDate;
	}

	public Date getLastConnectionDate() {
		return lastConnectionDate;
	}

	public String getSystemProperties() {
		return systemProperties;
	}

	public String getIp() {
		return ip;
	}

	public Integer getOverrideAdsLevel() {
		return overrideAdsLevel;
	}

	public Integer getAdsClickedCount() {
		return adsClickedCount;
	}

	public Date getLastAdClickedDate() {
		return lastAdClickedDate;
	}
}
