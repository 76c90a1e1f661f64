package com.veltenia.ed.domain;

import java.util.List;

/**
 * Suggestions of one type ("what" / "where") for one locale.
 */
public class SuggestionList {
	private String suggestionType;
	private String locale;
	private List<Suggestion> suggestions;
	/**
	 * Epoch milliseconds; sent back as ifModifiedSince.
	 */
	private long lastModified;

	public String getSuggestionType() {
		return suggestionType;
	}
	public String getLocale() {
		return locale;
	}
	public List<Suggestion> getSuggestions() {
		return suggestions;
	}
	public long lastModified() {
		return lastModified;
	}
}
