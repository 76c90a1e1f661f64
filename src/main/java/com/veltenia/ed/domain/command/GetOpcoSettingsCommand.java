/*
 * Holds the three fields of an opco-settings request, opco, application type and application id,
 * with getters and setters.
 */
package com.veltenia.ed.domain.command;

public class GetOpcoSettingsCommand {

 	private String opco;
	private String applicationType;
	private String applicationId;
	
 
	/**
	 * Prints only opco, after a leading newline, e.g. "\nopco:null" when unset.
	 */
	public String toString() {
 		StringBuffer sb =new StringBuffer();
 		 		sb.append("\nopco:").append(opco);
		 	return sb.toString();
	}
	public String getOpco() {
		return opco;
	}
	public void setOpco(String opco) {
		this.opco = opco;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}
	public String getApplicationType() {
		return applicationType;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getApplicationId() {
		return applicationId;
	}
  
}
