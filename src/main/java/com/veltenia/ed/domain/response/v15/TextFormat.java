package com.veltenia.ed.domain.response.v15;

/**
 * Colours and typeface of one text of a result (display name, addresses, distance, extra text).
 */
public class TextFormat {
	private int selectedColor;
	private int unselectedColor;
	private int typeface;

	public int getSelectedColor() {
		return selectedColor;
	}
	public int getUnselectedColor() {
		return unselectedColor;
	}
	public int getTypeface() {
		return typeface;
	}
}
