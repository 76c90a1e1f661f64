package com.veltenia.ed.domain;

/**
 * One suggestion text ("what" trade or "where" town), read from JSON {"text": ...}.
 */
public class Suggestion {
	private String text;

	public String getText() {
		return text;
	}
}
