package com.veltenia.ed.domain;

import java.util.List;

/**
 * Refine suggestion lists per header and locale.
 */
public class RefineSuggestionsResponse {
	private List<RefineSuggestionList> refineSuggestionLists;

	public List<RefineSuggestionList> getRefineSuggestionLists() {
		return refineSuggestionLists;
	}
}
