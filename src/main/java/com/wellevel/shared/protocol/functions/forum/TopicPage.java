/*
 * Holds one page of topics and the total number of pages, both fixed by the constructor. The
 * topics collection is returned as stored.
 */
package com.wellevel.shared.protocol.functions.forum;

import com.wellevel.shared.model.forum.post.TopicInfo;
import java.io.Serializable;
import java.util.Collection;

public class TopicPage implements Serializable {

	private Integer pageCount;
	private Collection<TopicInfo> topics;

	public TopicPage(Integer pageCount, Collection<TopicInfo> topics) {
		this.pageCount = pageCount;
		this.topics = topics;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public Collection<TopicInfo> getTopics() {
		return topics;
	}

}
