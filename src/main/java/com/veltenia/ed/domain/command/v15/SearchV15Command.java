/*
 * Extends the search command with a location-improved flag and the user's what and where
 * suggestion selections. All inherited parameters, and the defaults of those never set, apply
 * unchanged.
 */
package com.veltenia.ed.domain.command.v15;

import com.veltenia.ed.domain.command.SearchCommand;

/**
 * V15 search request: the search parameters plus location improvement and the user's suggestion selections.
 */
public class SearchV15Command extends SearchCommand {

	/**
	 * Primitive boolean, so false unless set. The getter is named get rather than is.
	 */
	private boolean locationImproved;
	/**
	 * Like the inherited arrays, both selection arrays are kept by reference.
	 */
	private String[] whatSuggestionSelections;
	private String[] whereSuggestionSelections;

	public boolean getLocationImproved() {
		return locationImproved;
	}
	public void setLocationImproved(boolean locationImproved) {
		this.locationImproved = locationImproved;
	}
	public String[] getWhatSuggestionSelections() {
		return whatSuggestionSelections;
	}
	public void setWhatSuggestionSelections(String[] whatSuggestionSelections) {
		this.whatSuggestionSelections = whatSuggestionSelections;
	}
	public String[] getWhereSuggestionSelections() {
		return whereSuggestionSelections;
	}
	public void setWhereSuggestionSelections(String[] whereSuggestionSelections) {
		this.whereSuggestionSelections = whereSuggestionSelections;
	}
}
