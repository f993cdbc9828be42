package com.wellevel.common.protocol.function.moderator;

import java.io.Serializable;

/**
 * A user's moderator level and team; a null level means not a moderator.
 */
public class Nomination implements Serializable {

	private Integer level;
	private Long teamId;

	public Nomination(Integer level, Long teamId) {
		this.level = level;
		this.teamId = teamId;
	}

	public Integer getLevel() {
		return level;
	}

	public Long getTeamId() {
		return teamId;
	}

}
