package com.veltenia.android.maps.listeners;

import android.location.Location;

/**
 * Callbacks for map position updates. Per the method docs, a linger means staying within
 * getLingerDistance meters for getLingerTimeout milliseconds.
 */
public interface MapPositionListener {

	/**
	 * Interval in milliseconds before a linger callback.
	 * 
	 * @return milliseconds
	 */
	int getLingerTimeout();

	/**
	 * Minimum distance in meters to not clock a linger.
	 * 
	 * @return meters
	 */
	long getLingerDistance();

	/**
	 * Receive location update
	 * 
	 * @param location
	 *            the new location
	 * @param user
	 *            location updated by user
	 * @return true if consume
	 */
	boolean onLocationChanged(Location location, boolean user);

	/**
	 * Location didn't change for a timeout interval
	 * 
	 * @param location
	 *            location we lingered on
	 * @return true if consume
	 */
	boolean onLocationLinger(Location location);

}
