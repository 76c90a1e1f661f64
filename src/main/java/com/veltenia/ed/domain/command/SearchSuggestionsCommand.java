/*
 * Holds the locale, search text, suggestion type and result count of a suggestion lookup. It has
 * getters only, so code can read these fields but no setter fills them.
 */
package com.veltenia.ed.domain.command;

/**
 * Request for search suggestions (the call is never made).
 */
public class SearchSuggestionsCommand {

	private String locale;
	private String searchString;
	private String suggestionType;
	private int numberOfSuggestions;

	public String getLocale() {
		return locale;
	}
	public String getSearchString() {
		return searchString;
	}
	public String getSuggestionType() {
		return suggestionType;
	}
	public int getNumberOfSuggestions() {
		return numberOfSuggestions;
	}
}
