/*
 * Holds one moderator list row, fixed at construction and only read through getters: the
 * moderator, their team and level, and the separate contact who nominated them.
 */
package com.wellevel.common.protocol.function.moderator;

import com.wellevel.pool.math.Contact;
import java.io.Serializable;

/**
 * A moderator with the team, level and the moderator who nominated them.
 */
public class ModeratorEntry implements Serializable {

	private Contact moderator;
	private String team;
	private Integer level;
	private Contact nominatedBy;

	public ModeratorEntry(Contact moderator, String team, Integer level, Contact nominatedBy) {
		this.moderator = moderator;
		this.team = team;
		this.level = level;
		this.nominatedBy = nominatedBy;
	}

	public Contact getModerator() {
		return moderator;
	}

	public String getTeam() {
		return team;
	}

	public Integer getLevel() {
		return level;
	}

	public Contact getNominatedBy() {
		return nominatedBy;
	}

}
