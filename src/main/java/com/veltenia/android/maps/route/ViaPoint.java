package com.veltenia.android.maps.route;

import android.location.Location;

/**
 * A route end or via point: a Location with a display name and a listing id, or the device's
 * current location (no-arg constructor), whose coordinates are filled in later.
 */
public class ViaPoint extends Location {

    private String name;

    private long id;

    private boolean currentLocation;

    public ViaPoint() {
        super(ViaPoint.class.getSimpleName());
        this.currentLocation = true;
    }

    public ViaPoint(Location location) {
        super(location);
    }

    public ViaPoint(String name) {
        super(ViaPoint.class.getSimpleName());
        this.name = name;
    }

    public ViaPoint(Location location, String name, long id) {
        super(location);
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public boolean isCurrentLocation() {
        return currentLocation;
    }
}
