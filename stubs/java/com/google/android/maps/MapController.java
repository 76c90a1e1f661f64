// Stand-in for the Google Maps v1 add-on library (com.google.android.maps), written for this
// project; it has only the members the app calls.
package com.google.android.maps;

import android.os.Handler;
import android.os.Looper;

/**
 * Moves the camera of one MapView.
 */
public class MapController {

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.moveCenter(point);
    }

    /**
     * Moves at once (no animation); onDone runs afterwards on the UI thread.
     */
    public void animateTo(GeoPoint point, Runnable onDone) {
        mapView.moveCenter(point);
        if (onDone != null) {
            handler.post(onDone);
        }
    }

    /**
     * Picks the largest zoom level that shows the spans (microdegrees); the center is kept.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        mapView.requestSpan(latSpanE6, lonSpanE6);
    }

    public int setZoom(int zoomLevel) {
        return mapView.changeZoom(zoomLevel);
    }

    public boolean zoomIn() {
        int zoomLevel = mapView.getZoomLevel();
        return mapView.changeZoom(zoomLevel + 1) != zoomLevel;
    }

    public boolean zoomOut() {
        int zoomLevel = mapView.getZoomLevel();
        return mapView.changeZoom(zoomLevel - 1) != zoomLevel;
    }
}
