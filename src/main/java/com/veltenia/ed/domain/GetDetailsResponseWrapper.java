package com.veltenia.ed.domain;

/**
 * Top-level JSON object of the (old) getdetails call; the payload is the search type.
 */
public class GetDetailsResponseWrapper {
	private SearchResponse getDetailsResponse;

	public SearchResponse getGetDetailsResponse() {
		return getDetailsResponse;
	}
}
