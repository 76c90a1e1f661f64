/*
 * Holds the four bounds of a map area as mutable doubles behind plain getters and setters. Nothing
 * here checks that a minimum lies below its maximum.
 */
package com.veltenia.ed.verticals.database;

/**
 * The area the map shows for a search batch, in degrees. Values are kept as given.
 */
public class MapBoundingBox {

	/**
	 * All four bounds start at 0.0 until a setter runs, so an unfilled box is the single point
	 * 0,0.
	 */
	private double minLatitude;
	private double minLongitude;
	private double maxLatitude;
	private double maxLongitude;

	public double getMinLatitude() {
		return minLatitude;
	}

	public void setMinLatitude(double minLatitude) {
		this.minLatitude = minLatitude;
	}

	public double getMinLongitude() {
		return minLongitude;
	}

	public void setMinLongitude(double minLongitude) {
		this.minLongitude = minLongitude;
	}

	public double getMaxLatitude() {
		return maxLatitude;
	}

	public void setMaxLatitude(double maxLatitude) {
		this.maxLatitude = maxLatitude;
	}

	public double getMaxLongitude() {
		return maxLongitude;
	}

	public void setMaxLongitude(double maxLongitude) {
		this.maxLongitude = maxLongitude;
	}
}
