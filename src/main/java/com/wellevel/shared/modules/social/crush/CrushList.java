package com.wellevel.shared.modules.social.crush;

import java.io.Serializable;
import java.util.Collection;

/**
 * One page of crushes and the total number of crushes.
 */
public class CrushList implements Serializable {
	private Collection<CrushEntry> entries;
	private Integer total;

	public CrushList(Collection<CrushEntry> entries, Integer total) {
		this.entries = entries;
		this.total = total;
	}

	public Collection<CrushEntry> getEntries() {
		return entries;
	}

	public Integer getTotal() {
		return total;
	}
}
