/*
 * Holds one selectable refine option with its id, English and native labels and icon URL.
 */
package com.veltenia.ed.domain;

/**
 * One option of a refine group.
 */
public class RefineOption {
	/**
	 * Primitive int, so a missing id reads as 0.
	 */
	private int id;
	private String displayTextEnglish;
	private String displayTextNative;
	private String iconUrl;

	public int getId() {
		return id;
	}
	public String getDisplayTextEnglish() {
		return displayTextEnglish;
	}
	public String getDisplayTextNative() {
		return displayTextNative;
	}
	public String getIconUrl() {
		return iconUrl;
	}
}
