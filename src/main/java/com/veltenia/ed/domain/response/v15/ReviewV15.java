/*
 * Holds one review's author, title, free text and star rating, read through getters only.
 */
package com.veltenia.ed.domain.response.v15;

/**
 * One review of a listing.
 */
public class ReviewV15 {
	private String author;
	private String title;
	private String text;
	private float rating;

	public String getAuthor() {
		return author;
	}
	public String getTitle() {
		return title;
	}
	public String getText() {
		return text;
	}
	public float getRating() {
		return rating;
	}
}
