/*
 * Turns free text into a Location by sending a geocode request for at most one address and parsing
 * its latitude and longitude strings. When no address comes back, the task throws instead of
 * returning null.
 */
package com.veltenia.ed.verticals.tasks;

import android.location.Location;
import android.util.Log;

import com.veltenia.ed.domain.Address;
import com.veltenia.ed.domain.GeocodeResponse;
import com.veltenia.ed.domain.command.GeocodeCommand;
import com.veltenia.ed.verticals.VerticalApplication;

import java.io.IOException;
import java.util.List;

public abstract class GeoCodeTask extends ErrorCheckingTask<Location> {
	
	private static final String LOG_TAG = GeoCodeTask.class.getSimpleName();
	
	/**
	 * Only one address is requested because only the first is used.
	 */
	private static final int ADDRESSES = 1;
	
	private VerticalApplication application;
	private String freeText;
	
	public GeoCodeTask(VerticalApplication application, String freeText) {
		this.application = application;
		this.freeText = freeText;
	}

	@Override
	public Location tryInBackground() throws IOException {
		Log.i(LOG_TAG, "starting geocode");
		
		Location location = null;
		
		Log.i(LOG_TAG, "geocoding " + freeText);
		GeocodeCommand geocodeCommand = new GeocodeCommand();
		geocodeCommand.setApplicationId(application.getApplicationId());
		geocodeCommand.setApplicationType(application.getApplicationType());
		geocodeCommand.setOpco(application.getOpco());
		geocodeCommand.setMaxNumberOfAddresses(ADDRESSES);
		geocodeCommand.setFreeText(freeText);
		GeocodeResponse geocodeResponse = application.getRequestAPI().geocode(geocodeCommand);
		List<Address> addresses = geocodeResponse.getAddresses();
		
		// only the first address is used
		if(addresses.size() > 0) {
			Address address = addresses.get(0);
			// The provider name is the runtime subclass's simple name, since this class is
			// abstract.
			location = new Location(getClass().getSimpleName());
			// Coordinates arrive as text; non-numeric text throws NumberFormatException.
			location.setLatitude(Double.parseDouble(address.getLatitude()));
			location.setLongitude(Double.parseDouble(address.getLongitude()));
		}
		
		Log.i(LOG_TAG, "finished geocode");
		
		if(location == null) {
			// Thrown after the finish log, so an empty answer still logs completion.
			throw new RuntimeException("no location found");
		}
		
		return location;
	}
	
}
