package com.veltenia.ed.domain;

/**
 * An address from geocode / reverse geocode. Coordinates are strings as sent by the server.
 */
public class Address {
	private String street;
	private String houseNumber;
	private String postalCode;
	private String city;
	private String latitude;
	private String longitude;

	public String getStreet() {
		return street;
	}
	public String getHouseNumber() {
		return houseNumber;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public String getCity() {
		return city;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
}
