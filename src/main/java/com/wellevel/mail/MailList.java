/*
 * Serializable pair of an integer count and a collection of mail summaries, stored as given; the
 * count is not derived from the collection.
 */
package com.wellevel.mail;

import java.io.Serializable;
import java.util.Collection;

public class MailList implements Serializable {
	
	private Integer count;
	private Collection<MailSummary> items;
	
	public MailList(Integer count, Collection<MailSummary> items) {
		this.count = count;
		this.items = items;
	}
	
	public Integer getCount(){
		return count;
	}
	
	public Collection<MailSummary> getItems(){
		return items;
	}
}
