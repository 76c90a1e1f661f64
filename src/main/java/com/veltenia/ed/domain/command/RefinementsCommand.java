/*
 * Holds a refinements request: application id and type, opco, an icon size string, an int array of
 * vertical header ids and an ifModifiedSince value kept as a string.
 */
package com.veltenia.ed.domain.command;

public class RefinementsCommand {

 	private String applicationId;
 	private String applicationType;
 	private String opco;
 	private String iconSize;
 	/**
 	 * The array is stored by reference, so the caller's later edits show through
 	 * getVerticalHeaderIds.
 	 */
 	private int[] verticalHeaderIds;
 	/**
 	 * Held as a string with no date parsing.
 	 */
 	private String ifModifiedSince;
 	
	public String getIconSize() {
		return iconSize;
	}
	public void setIconSize(String iconSize) {
		this.iconSize = iconSize;
	}
	public String getOpco() {
		return opco;
	}
	public void setOpco(String opco) {
		this.opco = opco;
	}
	public int[] getVerticalHeaderIds() {
		return verticalHeaderIds;
	}
	public void setVerticalHeaderIds(int[] verticalHeaderIds) {
		this.verticalHeaderIds = verticalHeaderIds;
	}
	public String getApplicationType() {
		return applicationType;
	}
	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getIfModifiedSince() {
		return ifModifiedSince;
	}
	public void setIfModifiedSince(String ifModifiedSince) {
		this.ifModifiedSince = ifModifiedSince;
	}
}
