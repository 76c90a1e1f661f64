package com.veltenia.ed.domain;

/**
 * Top-level JSON object of the suggestions resource (server and bundled raw files).
 */
public class SuggestionsResponseWrapper {
	private SuggestionsResponse suggestionsResponse;

	public SuggestionsResponse getSuggestionsResponse() {
		return suggestionsResponse;
	}
}
