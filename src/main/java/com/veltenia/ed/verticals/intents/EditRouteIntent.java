/*
 * Opens DirectionsActivity with a route whose extras are written by StartRouteIntent.setRoute. It
 * can take a whole route, or start a route holding one via point built from a bare location or
 * from a result's coordinates, name and listing id.
 */
package com.veltenia.ed.verticals.intents;

import android.content.Context;
import android.location.Location;

import com.veltenia.android.maps.route.Route;
import com.veltenia.android.maps.route.ViaPoint;
import com.veltenia.android.maps.util.LocationFactory;
import com.veltenia.ed.verticals.DirectionsActivity;
import com.veltenia.ed.verticals.database.ResultDetails;

public class EditRouteIntent extends StartRouteIntent {

	public EditRouteIntent(Context context, Route route) {
		super(context, DirectionsActivity.class, route);
	}

	public EditRouteIntent(Context context, Location location) {
		super(context, DirectionsActivity.class);
		
		Route route = new Route();
		// The route holds just this one point, so setRoute writes keys for index 0 only, plus the
		// size and transport keys.
		route.addWayPoint(new ViaPoint(location));
		
		setRoute(route);
	}
	
	public EditRouteIntent(Context context, ResultDetails resultDetails){
		super(context, DirectionsActivity.class);
		
		Route route = new Route();
		// buildLocation takes longitude before latitude, and the arguments are passed in that
		// order here.
		route.addWayPoint(new ViaPoint(LocationFactory.buildLocation(resultDetails.getLongitude(), resultDetails.getLatitude()), resultDetails.getDisplayName(), resultDetails.getListingId()));
		
		setRoute(route);
	}

}
