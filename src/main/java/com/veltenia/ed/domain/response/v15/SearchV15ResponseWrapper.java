package com.veltenia.ed.domain.response.v15;

/**
 * Top-level JSON object of the V15 search call.
 */
public class SearchV15ResponseWrapper {
	private SearchV15Response searchResponse;

	public SearchV15Response getSearchResponse() {
		return searchResponse;
	}
}
