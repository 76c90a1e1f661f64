/*
 * Checks coordinates against fixed bounds: longitude within ±180 and latitude within ±84.9. NaN
 * and an exact 0 are rejected on either axis.
 */
package com.veltenia.ed.verticals.util;

import android.location.Location;

/**
 * Various location checks.
 */
public class LocationUtil {

    /**
     * Permissible +- degrees.
     */
    private static final double LON_LIMIT = 180;
    /**
     * Permissible +- degrees.
     */
    private static final double LAT_LIMIT = 84.9;

    private LocationUtil() {
        // Do nothing, block constructor utility type
    }

    public static boolean lonOk(double lon) {
        boolean ok = true;
        // An exact 0 counts as invalid, so lon 0.0 fails; 180.0 passes and 180.1 fails.
        if (Double.isNaN(lon) || lon < -LON_LIMIT || lon > LON_LIMIT || lon == 0) {
            ok = false;
        }
        return ok;
    }

    public static boolean latOk(double lat) {
        boolean ok = true;
        // 84.9 passes and 85.0 fails.
        if (Double.isNaN(lat) || lat < -LAT_LIMIT || lat > LAT_LIMIT || lat == 0) {
            ok = false;
        }
        return ok;
    }

    /**
     * Is this a valid globe position.
     */
    public static boolean locationOk(Location location) {
        // location must be non-null; both axes must pass.
        return latOk(location.getLatitude()) && lonOk(location.getLongitude());
    }
}
