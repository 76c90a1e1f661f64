package com.veltenia.ed.domain;

/**
 * A category of a listing: key and display name.
 */
public class Category {
	private String key;
	private String name;

	public String getKey() {
		return key;
	}
	public String getName() {
		return name;
	}
}
