package com.veltenia.android.maps.listeners;

import android.location.Location;

/**
 * No-op base to extend. Clicks are never consumed here.
 */
public class SimpleMapClickListener implements MapClickListener {

	@Override
	public boolean onClick(Location location) {
		return false;
	}

	@Override
	public void onLongClick(Location location) {
		// no op
	}
}
