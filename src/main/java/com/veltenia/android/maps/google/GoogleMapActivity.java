/*
 * Base activity that holds a map facade and keeps its center and zoom across a pause. onPause
 * writes them into a fresh Bundle, and the next onResume applies that Bundle once and then drops
 * it. Nothing map-related is saved unless setMapView was called before the pause; in that case
 * only the activity's own saved state goes into the Bundle. Routes are reported as unsupported.
 */
package com.veltenia.android.maps.google;

import android.location.Location;
import android.os.Bundle;

import com.veltenia.android.maps.MapActivityFacade;
import com.veltenia.android.maps.MapViewFacade;
import com.google.android.maps.MapActivity;

public abstract class GoogleMapActivity extends MapActivity implements MapActivityFacade {

    /* Instance state */
    private static final String STATE_ZOOM_LEVEL = "zoomLevel";
    private static final String STATE_CENTER_LAT = "centerLat";
    private static final String STATE_CENTER_LON = "centerLon";

    private Bundle pauseState;
    private MapViewFacade mapView;

    /**
     * Final, so subclasses cannot advertise routes; GoogleMapView.getRoute throws in any case.
     */
    @Override
    public final boolean supportsRoutes() {
        return false;
    }

    protected boolean isRouteDisplayed() {
        return false;
    }

    public void setMapView(MapViewFacade mapView) {
        this.mapView = mapView;
    }

    public MapViewFacade getMapView() {
        return mapView;
    }

    @Override
    protected void onPause () {
        super.onPause();
        /* Memorize pause state */
        pauseState = new Bundle();
        saveInstanceState(pauseState);
    }

    @Override
    protected void onResume () {
        super.onResume();
        /* Restore pause state */
        if (pauseState != null) {
            restoreInstanceState(pauseState);
            pauseState = null;
        }
    }

    private void saveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            Location center = mapView.getLocation();
            outState.putDouble(STATE_CENTER_LAT, center.getLatitude());
            outState.putDouble(STATE_CENTER_LON, center.getLongitude());
            outState.putInt(STATE_ZOOM_LEVEL, mapView.getZoomLevel());
        }
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mapView != null) {
            double centerLon = savedInstanceState.getDouble(STATE_CENTER_LON, 0);
            double centerLat = savedInstanceState.getDouble(STATE_CENTER_LAT, 0);
            // A center of exactly 0,0 counts as absent and is never restored; longitude is passed
            // first because moveTo takes longitude before latitude.
            if (centerLon != 0 || centerLat != 0) {
                mapView.moveTo(centerLon, centerLat);
            }
            // Integer.MIN_VALUE marks a missing zoom entry, in which case the zoom level is left
            // as it is.
            int zoomLevel = savedInstanceState.getInt(STATE_ZOOM_LEVEL, Integer.MIN_VALUE);
            if (zoomLevel !=  Integer.MIN_VALUE) {
                mapView.setZoomLevel(zoomLevel);
            }
        }
    }

}
