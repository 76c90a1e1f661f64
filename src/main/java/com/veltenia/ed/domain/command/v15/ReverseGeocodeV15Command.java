package com.veltenia.ed.domain.command.v15;

import com.veltenia.ed.domain.command.ReverseGeocodeCommand;

/**
 * V15 reverse geocode request: the reverse geocode parameters plus a locale.
 */
public class ReverseGeocodeV15Command extends ReverseGeocodeCommand {

	private String locale;

	public String getLocale() {
		return locale;
	}
}
