package com.veltenia.ed.domain.response.v15;

/**
 * Top-level JSON object of the V15 getdetails call; details come in the search type.
 */
public class GetDetailsV15ResponseWrapper {
	private SearchV15Response getDetailsResponse;

	public SearchV15Response getGetDetailsResponse() {
		return getDetailsResponse;
	}
}
