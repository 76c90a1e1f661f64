/*
 * Declares the map operations used by the rest of the package, independent of the map provider.
 * They cover conversion between screen pixels and geographic locations, zoom and centering,
 * overlay management, listener registration and route requests. MapOverlayView and
 * GoogleMapActivity hold only this type, and GoogleMapView implements it on top of a provider map
 * view.
 */
package com.veltenia.android.maps;

import android.graphics.Point;
import android.location.Location;

import com.veltenia.android.maps.listeners.MapClickListener;
import com.veltenia.android.maps.listeners.MapPositionListener;
import com.veltenia.android.maps.listeners.MapRouteListener;
import com.veltenia.android.maps.overlays.MapAdapterOverlay;
import com.veltenia.android.maps.overlays.MapOverlay;
import com.veltenia.android.maps.route.Route;

public interface MapViewFacade {

    /* Coordinate conversion */
    Location fromPixels(Point screenPoint);
    Point toPixels(Location location);
    /* Distance conversion */
    int metersToPixels(float meters);
    double pixelsToDegreesLatitude(int pixels);
    double pixelsToDegreesLongitude(int pixels);
    float pixelsToMeters(int pixels);
    /* Zooming */
    void zoomTo(double minLon, double maxLon, double minLat, double maxLat);
    /**
     * In GoogleMapView the maximum comes from the provider while the minimum is fixed at 1.
     */
    int getMaxZoomLevel();
    int getMinZoomLevel();

    /* Current location and zoom level */
    void setZoomLevel(int zoomLevel);
    int getZoomLevel();
    Location getLocation();
    /* Zooming functions */
    void zoomIn();
    void zoomOut();
    /* Movement functions */
    void moveTo(double longitude, double latitude);
    void moveTo(Location location);
    /**
     * Longitude comes before latitude in the double-based moveTo and animateTo; in GoogleMapView,
     * runAfter is called once the animation has finished.
     */
    void animateTo(double longitude, double latitude, Runnable runAfter);
    void animateTo(double longitude, double latitude);
    void animateTo(Location location, Runnable runAfter);
    void animateTo(Location location);

    /* Display functions */
    void invalidate();
    void requestLayout();

    /* Overlay functions */
    void addOverlay(MapOverlay overlay);
    /**
     * With zoomToShow true, GoogleMapView fits the map to the bounding box of the adapter's
     * located items, widened by the pixel extent of their item views.
     */
    void addOverlay(MapAdapterOverlay overlay, boolean zoomToShow);
    void removeOverlay(MapOverlay overlay);
    void setSelected(MapAdapterOverlay mapAdapterOverlay, int position);

    /* Map action listeners */
    void setMapClickListener(MapClickListener mapClickListener);
    void setMapPositionListener(MapPositionListener mapPositionListener);
    void setMapRouteListener(MapRouteListener mapRouteListener);
    MapClickListener getMapClickListener();
    MapPositionListener getMapPositionListener();
    MapRouteListener getMapRouteListener();

    /* Route functions */
    void getRoute(Route route, MapRouteListener routeListener);

    /* Map view metrics */
    int getMeasuredWidth();
    int getMeasuredHeight();
}
