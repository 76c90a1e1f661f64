package com.veltenia.ed.domain;

import java.util.List;

/**
 * Addresses found by a geocode.
 */
public class GeocodeResponse {
	private List<Address> addresses;

	public List<Address> getAddresses() {
		return addresses;
	}
}
