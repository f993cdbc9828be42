/*
 * Pairs a batch of moderation log entries with a page count; the collection is kept by reference,
 * so later changes to it show through getItems.
 */
package com.wellevel.common.service.forum.protocol;

import java.io.Serializable;
import java.util.Collection;

public class ModerationsPage implements Serializable {

	private Integer pageCount;
	private Collection<ModerationItem> items;

	public ModerationsPage(Integer pageCount, Collection<ModerationItem> items) {
		this.pageCount = pageCount;
		this.items = items;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public Collection<ModerationItem> getItems() {
		return items;
	}

}
