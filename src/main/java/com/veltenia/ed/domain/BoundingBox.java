/*
 * Holds the corners of a result list's bounding box as a north-west and a south-east
 * latitude/longitude pair of doubles.
 */
package com.veltenia.ed.domain;

/**
 * Bounding box of a search result list.
 */
public class BoundingBox {
	private double nwLatitude;
	private double nwLongitude;
	private double seLatitude;
	private double seLongitude;

	public double getNwLatitude() {
		return nwLatitude;
	}
	public double getNwLongitude() {
		return nwLongitude;
	}
	public double getSeLatitude() {
		return seLatitude;
	}
	public double getSeLongitude() {
		return seLongitude;
	}
}
