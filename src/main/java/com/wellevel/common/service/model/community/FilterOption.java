package com.wellevel.common.service.model.community;

import java.io.Serializable;

/**
 * A moderations log filter, for user and forum moderations alike: one moderator (tag, name) or one team.
 */
public class FilterOption implements Serializable {

	private Long teamId;
	private String tag;
	private String name;
	private String teamName;

	public FilterOption(Long teamId, String tag, String name, String teamName) {
		this.teamId = teamId;
		this.tag = tag;
		this.name = name;
		this.teamName = teamName;
	}

	public Long getTeamId() {
		return teamId;
	}

	public String getTag() {
		return tag;
	}

	public String getName() {
		return name;
	}

	public String getTeamName() {
		return teamName;
	}

}
