package com.wellevel.common.protocol.admin.moderation;

import com.wellevel.common.model.community.moderation.ModerationEntry;
import java.io.Serializable;
import java.util.Collection;

/**
 * One page of the moderations log; getPage gives the number of pages.
 */
public class ModerationList implements Serializable {

	private Integer pageCount;
	private Collection<ModerationEntry> entries;

	public ModerationList(Integer pageCount, Collection<ModerationEntry> entries) {
		this.pageCount = pageCount;
		this.entries = entries;
	}

	public Integer getPage() {
		return pageCount;
	}

	public Collection<ModerationEntry> getEntries() {
		return entries;
	}

}
