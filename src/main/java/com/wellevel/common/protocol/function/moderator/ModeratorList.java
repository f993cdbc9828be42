package com.wellevel.common.protocol.function.moderator;

import java.io.Serializable;
import java.util.Collection;

/**
 * One page of the moderators list; getTotalCount gives the number of pages.
 */
public class ModeratorList implements Serializable {

	private Integer totalCount;
	private Collection<ModeratorEntry> moderators;

	public ModeratorList(Integer totalCount, Collection<ModeratorEntry> moderators) {
		this.totalCount = totalCount;
		this.moderators = moderators;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public Collection<ModeratorEntry> getModerators() {
		return moderators;
	}

}
