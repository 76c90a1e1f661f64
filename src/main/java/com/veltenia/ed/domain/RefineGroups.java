/*
 * Carries one refine group as read from the server: English and native labels, a type string, an
 * optional default option id and its options.
 */
package com.veltenia.ed.domain;

import java.util.List;

/**
 * One refine group ("textfield", "singleselect", ...) and its options.
 */
public class RefineGroups {
	private String displayTextEnglish;
	private String displayTextNative;
	private String refineType;
	/**
	 * Integer, not int, so an absent default stays null instead of reading as 0.
	 */
	private Integer defaultOptionId;
	private List<RefineOption> refineOptions;

	public String getDisplayTextEnglish() {
		return displayTextEnglish;
	}
	public String getDisplayTextNative() {
		return displayTextNative;
	}
	public String getRefineType() {
		return refineType;
	}
	public Integer getDefaultOptionId() {
		return defaultOptionId;
	}
	public List<RefineOption> getRefineOptions() {
		return refineOptions;
	}
}
