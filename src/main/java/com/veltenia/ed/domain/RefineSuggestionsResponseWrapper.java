package com.veltenia.ed.domain;

/**
 * Top-level JSON object of the refine suggestions resource (server and bundled raw files).
 */
public class RefineSuggestionsResponseWrapper {
	private RefineSuggestionsResponse refineSuggestionsResponse;

	public RefineSuggestionsResponse getRefineSuggestionsResponse() {
		return refineSuggestionsResponse;
	}
}
