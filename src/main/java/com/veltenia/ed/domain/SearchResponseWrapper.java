package com.veltenia.ed.domain;

/**
 * Top-level JSON object of the (old) search call.
 */
public class SearchResponseWrapper {
	private SearchResponse searchResponse;

	public SearchResponse getSearchResponse() {
		return searchResponse;
	}
}
