package com.veltenia.android.maps;

/**
 * Activities that host a map implement this; the map view is handed in through setMapView, not
 * created here.
 */
public interface MapActivityFacade {

    /* Sets a map view */
    void setMapView(MapViewFacade mapView);
    /* Returns a map view */
    MapViewFacade getMapView();

    /* Returns whether the route can be displayed */
    boolean supportsRoutes();
}
