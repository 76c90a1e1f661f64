/*
 * Holds the fields of a free-text geocode request: application id and type, opco, the text to look
 * up and a result cap.
 */
package com.veltenia.ed.domain.command;

public class GeocodeCommand {
	private String applicationId;
	private String applicationType;
    private String opco;
    private String freeText;
    /**
     * An int, so it reads 0 until set.
     */
    private int maxNumberOfAddresses;
	public int getMaxNumberOfAddresses() {
		return maxNumberOfAddresses;
	}
	public void setMaxNumberOfAddresses(int maxNumberOfAddresses) {
		this.maxNumberOfAddresses = maxNumberOfAddresses;
	}
 
 
    
    /**
     * Only freeText is printed, e.g. "freeText:main street"; the other fields never appear.
     */
    @Override
    public String toString() {
    	return "freeText:" + freeText;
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
	public void setOpco(String opco) {
		this.opco = opco;
	}
	public String getOpco() {
		return opco;
	}
	public void setFreeText(String freeText) {
		this.freeText = freeText;
	}
	public String getFreeText() {
		return freeText;
	}
 
}
