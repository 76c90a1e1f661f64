/*
 * Default MapPositionListener: both callbacks return false, so no update is consumed, the linger
 * timeout is -1 and the linger distance is 0.
 */
package com.veltenia.android.maps.listeners;

import android.location.Location;

public class SimpleMapPositionListener implements MapPositionListener {

	@Override
	public boolean onLocationChanged(Location location, boolean user) {
		return false;
	}

	@Override
	public int getLingerTimeout() {
		return -1;
	}

	@Override
	public long getLingerDistance() {
		return 0;
	}

	@Override
	public boolean onLocationLinger(Location location) {
		return false;
	}
}
