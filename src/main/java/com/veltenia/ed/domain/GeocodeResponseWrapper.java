package com.veltenia.ed.domain;

/**
 * Top-level JSON object of the geocode and (old) reversegeocode calls.
 */
public class GeocodeResponseWrapper {
	private GeocodeResponse geocodeResponse;

	public GeocodeResponse getGeocodeResponse() {
		return geocodeResponse;
	}
}
