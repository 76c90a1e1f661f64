package com.veltenia.ed.domain;

/**
 * Top-level JSON object of the refinements resource.
 */
public class RefinementsResponseWrapper {
	private RefinementsResponse refinementsResponse;

	public RefinementsResponse getRefinementsResponse() {
		return refinementsResponse;
	}
}
