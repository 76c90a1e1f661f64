/*
 * Holds a URLs request: application id, type and a locales array. The setter stores the caller's
 * array itself, so later changes to it show through the getter.
 */
package com.veltenia.ed.domain.command;

public class GetUrlsCommand {

	private String applicationId;
	private String applicationType;
	private String[] locales;
	
	public void setLocales(String[] locales) {
		this.locales = locales;
	}
	public String[] getLocales() {
		return locales;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}
	public String getApplicationType() {
		return applicationType;
	}
	 
}
