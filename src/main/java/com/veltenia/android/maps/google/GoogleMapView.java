/*
 * Implements the map facade on the provider's MapView, with a MapOverlayView child stretched over
 * it for the package's own overlays. Touches go through a GestureDetector that offers taps to the
 * overlays and then to the click listener, turns double taps into zoom-in and turns long presses
 * into long clicks. The same touches drive the position listener's move and linger callbacks.
 * Coordinates reach the provider as integer microdegrees (degrees × 1E6), latitude first, and come
 * back through LocationFactory with longitude first. Moves, animations and fit-to-overlay zooms
 * are posted to the view's queue rather than run at once.
 */
package com.veltenia.android.maps.google;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.veltenia.android.maps.MapOverlayView;
import com.veltenia.android.maps.MapViewFacade;
import com.veltenia.android.maps.adapters.MapAdapter;
import com.veltenia.android.maps.listeners.MapClickListener;
import com.veltenia.android.maps.listeners.MapPositionListener;
import com.veltenia.android.maps.listeners.MapRouteListener;
import com.veltenia.android.maps.overlays.MapAdapterOverlay;
import com.veltenia.android.maps.overlays.MapOverlay;
import com.veltenia.android.maps.route.Route;
import com.veltenia.android.maps.util.LayoutUtils;
import com.veltenia.android.maps.util.LocationFactory;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.MethodNotSupportedException;

/**
 * Provides a controller facade to the map view
 */
public class GoogleMapView extends MapView implements MapViewFacade {

    /* Map listeners */
    private MapClickListener mapClickListener;
    /**
     * Like the click listener, each listener may be null; every callback site checks for null
     * before calling it.
     */
    private MapRouteListener mapRouteListener;
    private MapPositionListener mapPositionListener;
    /* Mapview overlays */
    private MapOverlayView overlayView;

    /* Position facilities */

    /* Point where the drag started */
    private Point dragStart;
    /* Point where the last update happened */
    private Point lastUpdate;
    /* Execute linger handling */
    private Runnable onLinger;

    /**
     * Handles taps, double taps and long presses.
     */
    private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

        // Returning true makes the detector's onTouchEvent report true for each DOWN;
        // dispatchTouchEvent still forwards DOWN to the map because of its action check.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            /* Zoom in on double tap */
            zoomIn();
            return true;
        }

        // Uses the confirmed single tap, which fires only when no second tap follows, so a double
        // tap zooms without also clicking. Unhandled taps are converted to a location for the
        // click listener, and the result is false when no listener is set.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            boolean handled;

            final Point p = new Point((int) event.getX(), (int) event.getY());
            if(overlayView.tap(p)) {
                handled = true;
            } else {
                Location location = fromPixels(p);
                handled = mapClickListener != null && mapClickListener.onClick(location);
            }

            return handled;
        }

        // A press on a point that any overlay covers is ignored, so long clicks reach the listener
        // only on uncovered map.
        @Override
        public void onLongPress(MotionEvent event) {
            final Point p = new Point((int) event.getX(), (int) event.getY());
            if(!overlayView.covers(p)) {
                Location location = fromPixels(p);
                if (mapClickListener != null) {
                    mapClickListener.onLongClick(location);
                }
            }
        }
    });

    /**
     * The overlay layer is added as a child filling the map from its top-left corner, so overlay
     * pixel coordinates start where the map's do.
     */
    public GoogleMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        /* Enable clicking on the map */
        setClickable(true);
        /* Create and add overlays */
        overlayView = new MapOverlayView(getContext(), this);
        addView(overlayView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0, Gravity.LEFT | Gravity.TOP));

        /* Never draw the reticle */
        setReticleDrawMode(ReticleDrawMode.DRAW_RETICLE_NEVER);
    }

    /**
     * By operator precedence this is (detector handled && not DOWN) || super. An event the
     * detector consumed stops here, while DOWN and anything the detector ignores go on to the map;
     * e.g. a DOWN returns true from the detector but still reaches super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /* Do not forward the down event, or it will be stolen by map */
        return gestureDetector.onTouchEvent(ev) && ev.getAction() != MotionEvent.ACTION_DOWN || super.dispatchTouchEvent(ev);
    }

    /**
     * DOWN records the start point and, if lingering is enabled, builds a fresh linger callback. A
     * MOVE more than 10 pixels from the last reported point reports the current center as
     * changing. An UP farther than the linger distance from the start posts the callback after the
     * timeout. Without a listener the event only goes on to the map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        /* Handle motion vs lingering */
        if (mapPositionListener != null) {
            final int lingerTimeout = mapPositionListener.getLingerTimeout();
            // A timeout of zero or less turns lingering off, so no callback is built or posted.
            final boolean linger = lingerTimeout > 0;
            final Point p = new Point((int) ev.getX(), (int) ev.getY());
            if(ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Start new linger
                dragStart = p;
                lastUpdate = p;
                if (linger) {
                    onLinger = new Runnable() {
                        @Override
                        public void run() {
                            // Only the newest runnable acts; one posted for an earlier gesture
                            // does nothing once a later DOWN has replaced onLinger, nor once the
                            // listener is gone.
                            if (this == onLinger && mapPositionListener != null) {
                                mapPositionListener.onLocationLinger(getLocation());
                                invalidate();
                            }
                        }
                    };
                }
            } else if(ev.getAction() == MotionEvent.ACTION_MOVE && lastUpdate != null && distanceTo(lastUpdate, p) > 10) {
                // Move, reset last position
                mapPositionListener.onLocationChanged(getLocation(), true);
                // Moving the reference point means the next report needs another 10 pixels of
                // travel; e.g. from 0,0, a move to 6,8 (distance exactly 10) is not reported, but
                // 12,16 (distance 20) is.
                lastUpdate = p;
            } else if(ev.getAction() == MotionEvent.ACTION_UP && linger && dragStart != null) {
                // Only a drag longer than the linger distance arms the callback, so releasing in
                // place reports no linger.
                if(distanceTo(dragStart, p) > mapPositionListener.getLingerDistance()) {
                    // Dragged far enough, start new linger
                    postDelayed(onLinger, lingerTimeout);
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Straight-line pixel distance; e.g. (0,0) to (3,4) gives sqrt(9 + 16) = 5.
     */
    private double distanceTo(Point a, Point p) {
        int dx = Math.abs(a.x - p.x);
        int dy = Math.abs(a.y - p.y);
        dx = dx * dx;
        dy = dy * dy;

        return Math.sqrt(dx + dy);
    }


    /**
     * Scales degrees to integer microdegrees, latitude first as GeoPoint takes them; the cast
     * truncates toward zero, e.g. 52.5000009° becomes 52500000.
     */
    @Override
    public Point toPixels(Location location) {
        return getProjection().toPixels(new GeoPoint(
            (int) (location.getLatitude() * 1E6),
            (int) (location.getLongitude() * 1E6)
        ), null);
    }

    /**
     * Divides the microdegrees by 1E6 and passes longitude first to LocationFactory.buildLocation,
     * the argument order used throughout this class.
     */
    @Override
    public Location fromPixels(Point screenPoint) {
        final GeoPoint geoPoint = getProjection().fromPixels(screenPoint.x, screenPoint.y);
        return LocationFactory.buildLocation(
            geoPoint.getLongitudeE6() / 1E6,
            geoPoint.getLatitudeE6() / 1E6
        );
    }

    @Override
    public void moveTo(double longitude, double latitude) {
        moveTo(LocationFactory.buildLocation(longitude, latitude));
    }

    /**
     * Posted, so the center changes on a later pass of the UI thread and getLocation called right
     * after still returns the old center. The listener is given the target with the flag false,
     * whereas the touch path passes true.
     */
    @Override
    public void moveTo(final Location location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mapPositionListener != null) {
                    mapPositionListener.onLocationChanged(location, false);
                }
                getController().setCenter(
                    new GeoPoint(
                        (int) (location.getLatitude() * 1E6),
                        (int) (location.getLongitude() * 1E6)
                    )
                );
            }
        });
    }

    /**
     * Reports twice, both times with the flag false. The current center is reported when the
     * animation starts, and the target when the controller's completion callback runs; runAfter,
     * if given, runs after that.
     */
    @Override
    public void animateTo(final Location location, final Runnable runAfter) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mapPositionListener != null) {
                    mapPositionListener.onLocationChanged(getLocation(), false);
                }
                getController().animateTo(
                    new GeoPoint(
                        (int) (location.getLatitude() * 1E6),
                        (int) (location.getLongitude() * 1E6)
                    ), new Runnable() {
                        @Override
                        public void run() {
                            if (mapPositionListener != null) {
                                mapPositionListener.onLocationChanged(location, false);
                            }
                            if (runAfter != null) {
                                runAfter.run();
                            }
                        }
                    }
                );
            }
        });
    }

    /**
     * The double overloads take longitude before latitude, and all of them end in the Location
     * variant.
     */
    @Override
    public void animateTo(double longitude, double latitude, Runnable runAfter) {
        animateTo(LocationFactory.buildLocation(longitude, latitude), runAfter);
    }

    @Override
    public void animateTo(double longitude, double latitude) {
        animateTo(LocationFactory.buildLocation(longitude, latitude), null);
    }

    @Override
    public void animateTo(Location location) {
        animateTo(location, null);
    }

    /**
     * Uses the projection's equator scale, and the cast truncates the pixel count.
     */
    @Override
    public int metersToPixels(float distanceMeters) {
        return (int) getProjection().metersToEquatorPixels(distanceMeters);
    }

    /**
     * Degrees per pixel are measured along the horizontal center, from the top edge down by span
     * pixels, then scaled by the absolute distance. E.g. if those two points read 48.0° and 47.0°
     * with span 480, then 48 pixels give 1.0 × 48 / 480 = 0.1°.
     */
    @Override
    public double pixelsToDegreesLatitude(int distancePixels) {

        /* Delta */
        int distance = Math.abs(distancePixels);
        /* Pixel span */
        int span = getMeasuredWidth();
        /* Horizontal center */
        int cx = getMeasuredWidth() >> 1;
        /* From the top */
        GeoPoint top = getProjection().fromPixels(cx, 0);
        /* To the bottom */
        GeoPoint bottom = getProjection().fromPixels(cx, span);
        /* Pixels to latitude degree */
        return (top.getLatitudeE6() - bottom.getLatitudeE6()) / 1E6 * distance / span;
    }

    /**
     * Same method horizontally: the longitude difference between the left edge and span pixels to
     * the right, times the absolute distance, divided by span.
     */
    @Override
    public double pixelsToDegreesLongitude(int distancePixels) {

        /* Delta */
        int distance = Math.abs(distancePixels);
        /* Center */
        int cy = getMeasuredWidth() >> 1;
        /* Pixel span */
        int span = getMeasuredWidth();
        /* From the left */
        GeoPoint left = getProjection().fromPixels(0, cy);
        /* To the right */
        GeoPoint right = getProjection().fromPixels(span, cy);
        /* Pixels to longitude degree */
        return (right.getLongitudeE6() - left.getLongitudeE6()) / 1E6 * distance / span;
    }

    @Override
    public float pixelsToMeters(int distancePixels) {
        throw new RuntimeException(new MethodNotSupportedException("TODO"));
    }

    /**
     * Converts the box to microdegree spans, asks the controller for a zoom that fits them
     * (latitude span first), then centers on the box midpoint. E.g. latitudes 10° to 12° give a
     * span of 2000000 and a center of 10000000 + 1000000, i.e. 11°.
     */
    @Override
    public void zoomTo(double minLon, double maxLon, double minLat, double maxLat) {

        MapController controller = getController();
        int dLongitude = (int) ((maxLon - minLon) * 1E6);
        int dLatitude = (int) ((maxLat - minLat) * 1E6);

        controller.zoomToSpan(dLatitude, dLongitude);
        controller.setCenter(new GeoPoint(
            (int) (1E6 * minLat) + dLatitude / 2,
            (int) (1E6 * minLon) + dLongitude / 2
        ));
    }

    @Override
    public int getMaxZoomLevel() {
        return super.getMaxZoomLevel();
    }

    /**
     * Fixed at 1 rather than read from the provider.
     */
    @Override
    public int getMinZoomLevel() {
        return 1;
    }

    @Override
    public void setZoomLevel(int zoomLevel) {
        getController().setZoom(zoomLevel);
    }

    @Override
    public int getZoomLevel() {
        return super.getZoomLevel();
    }

    @Override
    public void zoomIn() {
        getController().zoomIn();
    }

    @Override
    public void zoomOut() {
        getController().zoomOut();
    }

    /**
     * Reads the provider's center in microdegrees and rebuilds a Location; after moveTo it shows
     * the new center only once the posted runnable has run.
     */
    @Override
    public Location getLocation() {
        final GeoPoint geoPoint = getMapCenter();
        return LocationFactory.buildLocation(
            geoPoint.getLongitudeE6() / 1E6,
            geoPoint.getLatitudeE6() / 1E6
        );
    }

    @Override
    public void removeOverlay(MapOverlay overlay) {
        overlayView.removeOverlay(overlay);
    }

    @Override
    public void addOverlay(MapOverlay overlay) {
        overlayView.addOverlay(overlay);
    }

    /**
     * Adds the overlay at once. With zoomToShow, it then fits the map to every adapter item that
     * has both a location and a non-null view, widening the box by how far each view reaches from
     * its anchor. Nothing is zoomed when the adapter is null, is empty or yields no such item.
     */
    @Override
    public void addOverlay(MapAdapterOverlay overlay, boolean zoomToShow) {

        addOverlay(overlay);

        /* Optionally zoom to make show all items */
        if (zoomToShow) {
            MapAdapter adapter = overlay.getAdapter();
            if (adapter != null) {
                int ac = adapter.getCount();
                if (ac > 0) {
                    /* Initiate zoom level */
                    Map<Integer, View> recycleBin = new HashMap<Integer, View>();
                    double minLongitude = Double.MAX_VALUE, maxLongitude = -Double.MAX_VALUE;
                    double minLatitude = Double.MAX_VALUE, maxLatitude = -Double.MAX_VALUE;
                    // Pixel extremes of the item views relative to their anchors start from
                    // sentinels, so the first measured item sets them.
                    int minLongitudePixel = Integer.MAX_VALUE, maxLongitudePixel = Integer.MIN_VALUE;
                    int minLatitudePixel = Integer.MAX_VALUE, maxLatitudePixel = Integer.MIN_VALUE;

                    /* Determine bounding box for all coordinates */
                    for (int i = 0; i < ac; i++) {
                        /* Determine longitude / latitude bounding box */
                        Location location = adapter.getLocation(i);
                        if (location != null) {
                            /* Allow recycling of views */
                            int type = adapter.getItemViewType(i);
                            // The recycle bin is keyed by view type, so each getView call is given
                            // the last view of the same type as its convertView.
                            View view = adapter.getView(i, recycleBin.get(type), null);
                            if (view != null) {
                                recycleBin.put(type, view);
                                /* Determine bounding box of coordinates */
                                double longitude = location.getLongitude();
                                double latitude = location.getLatitude();

                                minLongitude = Math.min(minLongitude, longitude);
                                maxLongitude = Math.max(maxLongitude, longitude);
                                minLatitude = Math.min(minLatitude, latitude);
                                maxLatitude = Math.max(maxLatitude, latitude);

                                /* Determine pixel offset from zero point */
                                int viewAnchor = adapter.getViewAnchor(i);
                                int[] dimensions = LayoutUtils.measure(this, view, viewAnchor);
                                Point offset = LayoutUtils.getOffset(view, viewAnchor);

                                // Half the width and half the height are taken around the view's
                                // offset; e.g. a 40×20 view at offset (0, -10) spans x from -20 to
                                // 20 and y from -20 to 0.
                                int dw = dimensions[0] >> 1;
                                int dh = dimensions[1] >> 1;
                                minLongitudePixel = Math.min(minLongitudePixel, offset.x - dw);
                                minLatitudePixel = Math.min(minLatitudePixel, offset.y - dh);
                                maxLongitudePixel = Math.max(maxLongitudePixel, offset.x + dw);
                                maxLatitudePixel = Math.max(maxLatitudePixel, offset.y + dh);
                            }
                        }
                    }

                    /* If we have determined a box */
                    final double fMinLongitude = minLongitude;
                    final double fMaxLongitude = maxLongitude;
                    final double fMinLatitude = minLatitude;
                    final double fMaxLatitude = maxLatitude;
                    final int fMinLongitudePixel = minLongitudePixel;
                    final int fMaxLongitudePixel = maxLongitudePixel;
                    final int fMinLatitudePixel = minLatitudePixel;
                    final int fMaxLatitudePixel = maxLatitudePixel;
                    // maxLatitude keeps its sentinel only when no item was measured, so nothing is
                    // posted for an empty box. The zoom is posted to run on a later pass of the UI
                    // thread rather than inside addOverlay.
                    if (maxLatitude != -Double.MAX_VALUE) {
                        /* Center map around route bounds */
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // This first zoom sets the scale at which the pixel margins below
                                // are converted to degrees.
                                zoomTo(fMinLongitude, fMaxLongitude, fMinLatitude, fMaxLatitude);
                                /* Compensate for pixel offsets */
                                if (fMaxLongitudePixel != Integer.MIN_VALUE) {
                                    // Each side is widened by its margin in degrees. The
                                    // conversions drop the sign, so a minimum of -20 pixels still
                                    // widens the low side by 20 pixels' worth.
                                    zoomTo(fMinLongitude - pixelsToDegreesLongitude(fMinLongitudePixel), fMaxLongitude + pixelsToDegreesLongitude(fMaxLongitudePixel), fMinLatitude - pixelsToDegreesLatitude(fMinLatitudePixel), fMaxLatitude + pixelsToDegreesLatitude(fMaxLatitudePixel));
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void setMapClickListener(MapClickListener mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    @Override
    public void setMapPositionListener(MapPositionListener mapPositionListener) {
        this.mapPositionListener = mapPositionListener;
    }

    @Override
    public void setMapRouteListener(MapRouteListener mapRouteListener) {
        this.mapRouteListener = mapRouteListener;
    }

    /* Provide getters */

    @Override
    public MapClickListener getMapClickListener() {
        return mapClickListener;
    }

    @Override
    public MapPositionListener getMapPositionListener() {
        return mapPositionListener;
    }

    @Override
    public MapRouteListener getMapRouteListener() {
        return mapRouteListener;
    }

    /**
     * Always throws; this view offers no routing, in line with GoogleMapActivity.supportsRoutes
     * returning false.
     */
    @Override
    public void getRoute(Route route, MapRouteListener routeListener) {
        throw new RuntimeException("routes not supported in google maps");
    }

    @Override
    public void setSelected(MapAdapterOverlay mapAdapterOverlay, int position) {
        /* Selection is not supported */
    }


}
