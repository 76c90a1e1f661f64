package com.veltenia.ed.domain;

/**
 * A photo of a listing.
 */
public class PhotoURL {
	private String url;
	private String imageFormat;

	public String getUrl() {
		return url;
	}
	public String getImageFormat() {
		return imageFormat;
	}
}
