package com.veltenia.ed.domain;

import java.util.List;

/**
 * Refine suggestions of one vertical header for one locale.
 */
public class RefineSuggestionList {
	private String locale;
	private int headerId;
	private List<Suggestion> suggestions;

	public String getLocale() {
		return locale;
	}
	public int getHeaderId() {
		return headerId;
	}
	public List<Suggestion> getSuggestions() {
		return suggestions;
	}
}
