package com.wellevel.common.model.community.moderation;

import java.io.Serializable;

/**
 * The moderator params: the user's moderator level and an opaque key the server gives with it. They are sent back as the first value of almost every moderator and admin command.
 */
public class ForumService implements Serializable {

	private Integer level;
	private String key;

	public ForumService(Integer level, String key) {
		this.level = level;
		this.key = key;
	}

	public Integer getLevel() {
		return level;
	}

	public String getKey() {
		return key;
	}

}
