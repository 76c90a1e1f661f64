package com.veltenia.ed.domain.response.v15;

import java.util.List;

/**
 * Search (and details) response: one result list per search type.
 */
public class SearchV15Response {
	private List<SearchResultV15List> searchResultLists;

	public List<SearchResultV15List> getSearchResultLists() {
		return searchResultLists;
	}
}
