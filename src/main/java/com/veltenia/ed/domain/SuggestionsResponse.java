package com.veltenia.ed.domain;

import java.util.List;

/**
 * Suggestion lists per type and locale.
 */
public class SuggestionsResponse {
	private List<SuggestionList> suggestionLists;

	public List<SuggestionList> getSuggestionLists() {
		return suggestionLists;
	}
}
