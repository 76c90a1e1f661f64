package com.veltenia.ed.domain.response.v15;

/**
 * A way to contact a listing (type "mainPhone", "mobilePhone", "email", "url", "fax").
 * Also built from database rows.
 */
public class CommunicationOption {
	private String displayText;
	private String useValue;
	private String type;

	public String getDisplayText() {
		return displayText;
	}
	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}
	public String getUseValue() {
		return useValue;
	}
	public void setUseValue(String useValue) {
		this.useValue = useValue;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
