package com.veltenia.ed.domain.response.v15;

/**
 * Top-level JSON object of the V15 reversegeocode call.
 */
public class GeocodeV15ResponseWrapper {
	private GeocodeV15Response geocodeResponse;

	public GeocodeV15Response getGeocodeResponse() {
		return geocodeResponse;
	}
}
