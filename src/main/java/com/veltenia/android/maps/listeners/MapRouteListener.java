package com.veltenia.android.maps.listeners;

import android.location.Location;

import com.veltenia.android.maps.route.Route;

/**
 * Receives route generation results and waypoint taps. onRouteFailed carries no reason, only the
 * fact that generation failed.
 */
public interface MapRouteListener {

	/**
	 * Route is ready.
	 */
	void onRouteReady(Route route);

	/**
	 * Route generation failed.
	 */
	void onRouteFailed();

	/**
	 * The waypoints icon was clicked
	 * 
	 * @param waypoint
	 *            Waypoint that was clicked
	 * @return true if consume
	 */
	boolean onWayPointClick(int position, Location waypoint);
}
