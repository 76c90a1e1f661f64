package com.veltenia.android.maps.listeners;

import android.location.Location;

/**
 * Taps and long presses on the map that no overlay takes, as map locations.
 */
public interface MapClickListener {

	/**
	 * @return true if consumed
	 */
	boolean onClick(Location location);

	void onLongClick(Location location);
}
