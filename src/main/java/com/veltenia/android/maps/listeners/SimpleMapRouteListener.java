/*
 * Default MapRouteListener: the route callbacks do nothing, and the waypoint click returns false,
 * so no click is consumed.
 */
package com.veltenia.android.maps.listeners;

import android.location.Location;

import com.veltenia.android.maps.route.Route;

public class SimpleMapRouteListener implements MapRouteListener {

	@Override
	public void onRouteReady(Route route) {
		// no op
	}

	@Override
	public void onRouteFailed() {
		// no op
	}

	@Override
	public boolean onWayPointClick(int position, Location waypoint) {
		return false;
	}
}
