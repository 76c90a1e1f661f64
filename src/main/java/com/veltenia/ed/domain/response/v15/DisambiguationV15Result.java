package com.veltenia.ed.domain.response.v15;

import java.util.List;

/**
 * Disambiguation of a search ("what", "where" or "coordinate") and its candidates.
 */
public class DisambiguationV15Result {
	private String disambiguationType;
	private String replaceCategoryLocationKey;
	private List<DisambiguationV15> disambiguations;

	public String getDisambiguationType() {
		return disambiguationType;
	}
	public String getReplaceCategoryLocationKey() {
		return replaceCategoryLocationKey;
	}
	public List<DisambiguationV15> getDisambiguations() {
		return disambiguations;
	}
}
