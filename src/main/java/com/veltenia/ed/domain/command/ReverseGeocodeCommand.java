/*
 * Holds a reverse-geocode request with the older command type: application id and type, opco, a
 * position as latitude and longitude strings, a radius string and a result cap. In
 * RequestAPIV15Impl only the deprecated reverseGeoCode overload accepts it, and that returns null.
 */
package com.veltenia.ed.domain.command;

public class ReverseGeocodeCommand {
    private String applicationId;
	private String applicationType;
 	private String opco;
    private String latitude;
    private String longitude;
    private String radius;
    private int maxNumberOfAddresses;
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getRadius() {
		return radius;
	}
	public void setRadius(String radius) {
		this.radius = radius;
	}
	public int getMaxNumberOfAddresses() {
		return maxNumberOfAddresses;
	}
	public void setMaxNumberOfAddresses(int maxNumberOfAddresses) {
		this.maxNumberOfAddresses = maxNumberOfAddresses;
	}
    
    /**
     * Joins the four lookup values with bars; latitude "52.1", longitude "4.3", radius "500" and
     * max 10 give "lat:52.1|lon:4.3|r:500|max:10".
     */
    @Override
    public String toString() {
    	return "lat:" + latitude + "|lon:" + longitude + "|r:" + radius + "|max:" + maxNumberOfAddresses;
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
 
}
