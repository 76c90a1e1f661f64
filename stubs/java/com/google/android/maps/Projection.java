// Stand-in for the Google Maps v1 add-on library (com.google.android.maps), written for this
// project; it has only the members the app calls.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between positions and pixels from the MapView's top-left corner at its current center
 * and zoom.
 */
public interface Projection {

    /**
     * Fills out, or a new Point when out is null. Points off the view are not clamped.
     */
    Point toPixels(GeoPoint in, Point out);

    GeoPoint fromPixels(int x, int y);

    float metersToEquatorPixels(float meters);
}
