package com.veltenia.ed.domain.response.v15;

/**
 * One candidate of a disambiguation (e.g. one of two towns of the same name).
 */
public class DisambiguationV15 {
	private String key;
	private String useValue;
	private String displayText;
	private String latitude;
	private String longitude;

	public String getKey() {
		return key;
	}
	public String getUseValue() {
		return useValue;
	}
	public String getDisplayText() {
		return displayText;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
}
