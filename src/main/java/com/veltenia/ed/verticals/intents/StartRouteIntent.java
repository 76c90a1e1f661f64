/*
 * Flattens a Route into intent extras and back. bundleRoute writes each via point under indexed
 * keys plus a count and a transport mode, and unbundleRoute rebuilds a Route from those keys.
 * setRoute and getRoute connect the two to an intent. isValid checks only that the count and
 * transport keys exist. Subclasses use the protected constructors to target another activity and
 * then call setRoute.
 */
package com.veltenia.ed.verticals.intents;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.veltenia.android.maps.route.Route;
import com.veltenia.android.maps.route.ViaPoint;
import com.veltenia.android.maps.util.LocationFactory;
import com.veltenia.ed.verticals.NewVerticalMapActivity;

import java.util.LinkedList;
import java.util.List;

public class StartRouteIntent extends Intent {
	
	private static final String EXTRA_TRANSPORT = "routeTransport";
	private static final String EXTRA_SIZE = "routeSize";
	private static final String EXTRA_CURRENTLOCATION = "routeCurrentLocation";
	private static final String EXTRA_NAME = "routeName";
	private static final String EXTRA_LAT = "routeLat";
	private static final String EXTRA_LON = "routeLon";
	private static final String EXTRA_ID = "routeId";

	/**
	 * Leaves the intent without route extras; until setRoute is called, isValid returns false.
	 */
	protected StartRouteIntent(Context context, Class<?> clazz) {
		super(context, clazz);
	}
	
	protected StartRouteIntent(Context context, Class<?> clazz, Route route) {
		this(context, clazz);
		setRoute(route);
	}

	public StartRouteIntent(Context context, Route route) {
		this(context, NewVerticalMapActivity.class, route);
	}

	public static boolean isValid(Intent intent) {
        return intent.hasExtra(EXTRA_SIZE) && intent.hasExtra(EXTRA_TRANSPORT);
    }
	
	protected void setRoute(Route route) {
		// putExtras merges into existing extras, so leftover higher-index keys from an earlier,
		// longer route stay; unbundleRoute ignores them because it reads only up to the new size.
		putExtras(bundleRoute(route));
    }
	
    public static Route getRoute(Intent intent) {
        // The whole extras bundle is handed over, so any other extras on the intent travel along
        // and are ignored.
        Bundle extras = intent.getExtras();
		return unbundleRoute(extras);
    }
    
    public static Bundle bundleRoute(Route route) {
    	Bundle bundle = new Bundle();
    	// Only ViaPoint waypoints are written, and skipped ones use no index: for three waypoints
    	// whose middle one is a plain Location, keys go to indices 0 and 1 and size is 2.
    	List<Location> waypoints = route.getWaypoints();
		int size = 0;
		// each via point is stored under keys suffixed with its index
		for (Location location : waypoints) {
			if (location instanceof ViaPoint) {
				ViaPoint viaPoint = (ViaPoint) location;
				bundle.putDouble(EXTRA_LON + size, viaPoint.getLongitude());
				bundle.putDouble(EXTRA_LAT + size, viaPoint.getLatitude());
				bundle.putBoolean(EXTRA_CURRENTLOCATION + size, viaPoint.isCurrentLocation());
				bundle.putString(EXTRA_NAME + size, viaPoint.getName());
				bundle.putLong(EXTRA_ID + size, viaPoint.getId());
				size++;
			}
		}
		bundle.putInt(EXTRA_SIZE, size);
    	bundle.putInt(EXTRA_TRANSPORT, route.getTransportationMode());
    	return bundle;

    }
    
    public static Route unbundleRoute(Bundle extras) {
		Route route = new Route();
		List<Location> waypoints = new LinkedList<Location>();
        // A missing size yields 0 and so an empty route; a missing transport mode likewise falls
        // back to 0.
        int size = extras.getInt(EXTRA_SIZE, 0);
        for (int i = 0; i < size; i++) {
        	// A current-location point is rebuilt as an empty ViaPoint; its stored coordinates,
        	// name and id are not read.
        	if (extras.getBoolean(EXTRA_CURRENTLOCATION + i)) {
        		waypoints.add(new ViaPoint());
        	} else {
        		// Missing coordinates fall back to 0.0 and a missing id to -1, while a missing
        		// name comes back null; longitude is passed before latitude, in the order
        		// bundleRoute read them.
        		waypoints.add(new ViaPoint(LocationFactory.buildLocation(extras.getDouble(EXTRA_LON + i, 0.0), extras.getDouble(EXTRA_LAT + i, 0)),
        				extras.getString(EXTRA_NAME + i), extras.getLong(EXTRA_ID + i, -1)));
        	}

        }
        route.setWaypoints(waypoints);
        route.setTransportationMode(extras.getInt(EXTRA_TRANSPORT, 0));
        
        return route;
    }

}
