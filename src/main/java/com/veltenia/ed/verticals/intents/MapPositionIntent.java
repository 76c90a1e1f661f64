/*
 * Asks NewVerticalMapActivity to show one position with a text label. The constructors store a
 * Location parcelable and a label string, and the static readers pull them back out. isValid lets
 * a receiver check that both extras exist before reading them.
 */
package com.veltenia.ed.verticals.intents;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.veltenia.android.maps.util.LocationFactory;
import com.veltenia.ed.verticals.NewVerticalMapActivity;

public class MapPositionIntent extends Intent {
	
	private static final String LOCATION = "location";
	private static final String LABEL = "label";
	
	public MapPositionIntent(Context packageContext, double longitude, double latitude, String label) {
		// Arguments go longitude first, then latitude, in the order buildLocation expects.
		this(packageContext, LocationFactory.buildLocation(longitude, latitude), label);
	}
	
	public MapPositionIntent(Context packageContext, Location location, String label) {
		super(packageContext, NewVerticalMapActivity.class);
		putExtra(LOCATION, location);
		putExtra(LABEL, label);
	}
	
	public static Location getLocation(Intent intent) {
		return intent.getParcelableExtra(LOCATION);
	}
	
	public static String getLabel(Intent intent) {
		return intent.getStringExtra(LABEL);
	}
	
	/**
	 * A null intent, or one with no extras, counts as invalid instead of throwing. A null label
	 * still passes, because putExtra with a null String stores the key with a null value.
	 */
	public static boolean isValid(Intent intent) {
        Bundle extras = null;
        if(intent!=null){
        	extras = intent.getExtras();
        }
        return (extras != null && extras.containsKey(LOCATION) && extras.containsKey(LABEL));
    }

}
