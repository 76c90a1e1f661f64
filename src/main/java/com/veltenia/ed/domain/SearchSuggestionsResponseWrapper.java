package com.veltenia.ed.domain;

/**
 * Top-level JSON object of the searchsuggestions call.
 */
public class SearchSuggestionsResponseWrapper {
	private SearchSuggestionsResponse searchSuggestionsResponse;

	public SearchSuggestionsResponse getSearchSuggestionsResponse() {
		return searchSuggestionsResponse;
	}
}
