package com.wellevel.common.moderation;

import java.io.Serializable;
import java.util.Collection;

/**
 * One page of profile alerts; getTotal gives the number of pages.
 */
public class AlertPage implements Serializable {

	private Integer total;
	private Collection<ProfileAlert> items;

	public AlertPage(Integer total, Collection<ProfileAlert> items) {
		this.total = total;
		this.items = items;
	}

	public Integer getTotal() {
		return total;
	}

	public Collection<ProfileAlert> getItems() {
		return items;
	}

}
