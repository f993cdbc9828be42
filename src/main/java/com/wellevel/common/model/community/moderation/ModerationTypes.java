package com.wellevel.common.model.community.moderation;

/**
 * The kinds, lengths and reasons of a moderation. They travel as ordinals, so the order of the
 * constants is shared with the server.
 */
public interface ModerationTypes {

	public enum ActionType {
		WARN,
		BAN,
		ERASE_PROFILE,
		PORNO_PICTURE
	}

	public enum BanDuration {
		SECONDS_1,
		MINUTES_5,
		MINUTES_15,
		MINUTES_30,
		HOURS_1,
		HOURS_5,
		HOURS_12,
		DAYS_1,
		DAYS_2,
		DAYS_5,
		DAYS_10,
		DAYS_15,
		DAYS_20,
		PERMANENTLY
	}

	public enum BanReason {
		RUDENESS,
		SPAM,
		FLOOD,
		THREATS,
		HARASSMENT,
		SEXUALLY_OFFENSIVE,
		PRIVACY_VIOLATION,
		OUTLAW,
		ALERT_ABUSE,
		COMPLAINT_ABUSE
	}
}
