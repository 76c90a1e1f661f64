package com.veltenia.android.maps.util;

import android.location.Location;

/**
 * A collection of methods to build {@link Location} objects in different ways.
 * The {@link LocationFactory} class only contains static methods that can be
 * used to return a <code>Location</code> object. 
 */
public abstract class LocationFactory {

    /**
     * Creates a new <code>Location</code> object using the longitude and
     * latitude specified.
     * 
     * @param longitude
     * @param latitude
     * @return the location that matches the parameters passed in.
     * @see Location
     */
    public static Location buildLocation(double longitude, double latitude) {
        // The provider name is this class's simple name, which marks locations built here. Note
        // that the parameters take longitude before latitude.
        Location location = new Location(LocationFactory.class.getSimpleName());
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        return location;
    }
}
