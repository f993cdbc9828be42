package com.wellevel.common.moderation;

/**
 * Holds the periods the moderator statistics can be asked for.
 */
public interface Statistics {

	public enum Period {
		DAY,
		WEEK,
		MONTH,
		YEAR
	}
}
