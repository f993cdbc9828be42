package com.wellevel.common.protocol.function.moderator;

import java.io.Serializable;
import java.util.Collection;

/**
 * One page of the nominations list: who was given which level in which team, and by whom.
 */
public class NominationList implements Serializable {

	private Integer pageCount;
	private Collection<ModeratorEntry> items;

	public NominationList(Integer pageCount, Collection<ModeratorEntry> items) {
		this.pageCount = pageCount;
		this.items = items;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public Collection<ModeratorEntry> getItems() {
		return items;
	}

}
