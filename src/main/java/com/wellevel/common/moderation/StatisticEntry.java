/*
 * Value of one moderator's statistics row: a group name, the moderator and seven counters, built
 * by ModerationMessage.readStatEntries from values read in this constructor's order.
 */
package com.wellevel.common.moderation;

import com.wellevel.pool.math.Contact;
import java.io.Serializable;

/**
 * One moderator's counts for one statistics group; rows of the same group name arrive one after another.
 */
public class StatisticEntry implements Serializable {

	private String name;
	private Contact user;
	/**
	 * Counters are boxed and stored as given, so any of them may be null.
	 */
	private Integer warnings;
	private Integer bans;
	private Integer longBans;
	private Integer complaints;
	private Integer pornPics;
	private Integer erasedProfiles;
	private Integer forumPosts;

	/**
	 * The seven counters are consecutive Integers; reordering them here or in readStatEntries
	 * compiles but puts each count under the wrong getter.
	 */
	public StatisticEntry(String name, Contact user, Integer warnings, Integer bans, Integer longBans, Integer complaints, Integer pornPics, Integer erasedProfiles, Integer forumPosts) {
		this.name = name;
		this.user = user;
		this.warnings = warnings;
		this.bans = bans;
		this.longBans = longBans;
		this.complaints = complaints;
		this.pornPics = pornPics;
		this.erasedProfiles = erasedProfiles;
		this.forumPosts = forumPosts;
	}

	public String getName() {
		return name;
	}

	public Contact getUser() {
		return user;
	}

	public Integer getWarnings() {
		return warnings;
	}

	public Integer getBans() {
		return bans;
	}

	public Integer getLongBans() {
		return longBans;
	}

	public Integer getComplaints() {
		return complaints;
	}

	public Integer getPornPics() {
		return pornPics;
	}

	public Integer getErasedProfiles() {
		return erasedProfiles;
	}

	public Integer getForumPosts() {
		return forumPosts;
	}

}
