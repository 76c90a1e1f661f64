/*
 * Wraps a listing with six colour overrides, one each for the selected and unselected background,
 * foreground and border.
 */
package com.veltenia.ed.domain.response.v15;

/**
 * A golden banner result: a listing plus its own colours. -1 marks a colour as not set.
 */
public class GoldenBannerResultV15 {
	private NormalResultV15 normalResult;
	/**
	 * -1 is the int 0xFFFFFFFF, which as an ARGB colour is opaque white. A colour really sent as
	 * opaque white therefore cannot be told apart from an unset one.
	 */
	private int selectedBackground = -1;
	private int unselectedBackground = -1;
	private int selectedForeground = -1;
	private int unselectedForeground = -1;
	private int selectedBorder = -1;
	private int unselectedBorder = -1;

	public NormalResultV15 getNormalResult() {
		return normalResult;
	}
	public int getSelectedBackground() {
		return selectedBackground;
	}
	public int getUnselectedBackground() {
		return unselectedBackground;
	}
	public int getSelectedForeground() {
		return selectedForeground;
	}
	public int getUnselectedForeground() {
		return unselectedForeground;
	}
	public int getSelectedBorder() {
		return selectedBorder;
	}
	public int getUnselectedBorder() {
		return unselectedBorder;
	}
}
