/*
 * Carries a request for suggestion lists: who is asking, an optional if-modified-since value, and
 * the locales and suggestion types to fetch. SuggestionList's lastModified is a long while this
 * value is a string, so a caller must convert it, for example 5000 to "5000".
 */
package com.veltenia.ed.domain.command;

/**
 * Request for the suggestion resources ("where" / "what" lists).
 */
public class SuggestionsCommand {

	private String applicationId;
	private String applicationType;
	/**
	 * Kept as a string and passed on as given.
	 */
	private String ifModifiedSince;
	private String[] locales;
	/**
	 * Values of the same kind as SuggestionList.getSuggestionType, such as "what" and "where".
	 */
	private String[] suggestionTypes;

	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getApplicationType() {
		return applicationType;
	}
	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}
	public String getIfModifiedSince() {
		return ifModifiedSince;
	}
	public void setIfModifiedSince(String ifModifiedSince) {
		this.ifModifiedSince = ifModifiedSince;
	}
	public String[] getLocales() {
		return locales;
	}
	public void setLocales(String[] locales) {
		this.locales = locales;
	}
	public String[] getSuggestionTypes() {
		return suggestionTypes;
	}
	public void setSuggestionTypes(String[] suggestionTypes) {
		this.suggestionTypes = suggestionTypes;
	}
}
