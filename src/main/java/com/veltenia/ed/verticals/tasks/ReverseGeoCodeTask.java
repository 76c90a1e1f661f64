/*
 * Asks the server to turn the given location into an address and returns the first address found,
 * or null when there is none. The request carries the application's id, type and opco, a radius of
 * 0 and a limit of one address. An IOException from the request propagates to the caller.
 */
package com.veltenia.ed.verticals.tasks;

import android.location.Location;
import android.util.Log;

import com.veltenia.ed.domain.Address;
import com.veltenia.ed.domain.command.v15.ReverseGeocodeV15Command;
import com.veltenia.ed.domain.response.v15.GeocodeV15Response;
import com.veltenia.ed.verticals.VerticalApplication;

import java.io.IOException;

public abstract class ReverseGeoCodeTask extends ErrorCheckingTask<Address> {

    private static final String LOG_TAG = ReverseGeoCodeTask.class.getSimpleName();

    /**
     * Sent as the radius in string form, "0".
     */
    private static final int DISTANCE = 0;
    /**
     * At most one address is requested, and only the first entry of the response is used.
     */
    private static final int ADDRESSES = 1;

    private Location location;
    private VerticalApplication application;

    public ReverseGeoCodeTask(VerticalApplication application, Location location) {
        this.application = application;
        this.location = location;
    }

    @Override
    public Address tryInBackground() throws IOException {
        Log.i(LOG_TAG, "starting reverse geocode");

        Address address = null;

        ReverseGeocodeV15Command reverseGeocodeCommand = new ReverseGeocodeV15Command();
        reverseGeocodeCommand.setApplicationId(application.getApplicationId());
        reverseGeocodeCommand.setApplicationType(application.getApplicationType());
        reverseGeocodeCommand.setOpco(application.getOpco());
        reverseGeocodeCommand.setRadius(String.valueOf(DISTANCE));
        reverseGeocodeCommand.setMaxNumberOfAddresses(ADDRESSES);
        // The coordinates are sent as the decimal strings produced by String.valueOf on the
        // location's doubles.
        reverseGeocodeCommand.setLatitude(String.valueOf(location.getLatitude()));
        reverseGeocodeCommand.setLongitude(String.valueOf(location.getLongitude()));

        GeocodeV15Response reverseGeocodeResponse = application.getRequestAPI().reverseGeoCode(reverseGeocodeCommand);

        // A null or empty address list leaves address null, which is then returned.
        if(reverseGeocodeResponse.getAddresses() != null && reverseGeocodeResponse.getAddresses().size() > 0) {
            address = reverseGeocodeResponse.getAddresses().get(0);
        }

        Log.i(LOG_TAG, "finished reverse geocode");

        return address;
    }
}
