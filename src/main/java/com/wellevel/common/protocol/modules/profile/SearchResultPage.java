package com.wellevel.common.protocol.modules.profile;

import com.wellevel.shared.model.message.profile.SearchResult;

import java.io.Serializable;
import java.util.Collection;

/**
 * One page of profile search results and the total number of results.
 */
public class SearchResultPage implements Serializable {
	private Collection<SearchResult> results;
	private Integer pageCount;

	public SearchResultPage(Collection<SearchResult> results, Integer pageCount) {
		this.results = results;
		this.pageCount = pageCount;
	}

	public Collection<SearchResult> getResults() {
		return results;
	}

	public Integer getPageCount() {
		return pageCount;
	}
}
