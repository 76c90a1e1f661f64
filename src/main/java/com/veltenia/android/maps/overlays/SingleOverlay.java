package com.veltenia.android.maps.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.veltenia.android.maps.MapViewFacade;
import com.veltenia.android.maps.util.Anchor;
import com.veltenia.android.maps.util.LayoutUtils;

/**
 * A {@link MapOverlay} with elements that can be drawn by a {@link View}. An
 * object of this type can be added to a {@link MapViewFacade} using the
 * <code>addOverlay</code> method.
 * 
 * @see MapOverlay
 * @see MapViewFacade
 */
public class SingleOverlay extends MapOverlay {

    /**
     * The view is positioned by draw; onClick and covers skip it when it is null.
     */
    protected View view;
    protected int anchor;
    /**
     * Left null by the constructors that take none. Draw ignores it only when the anchor includes
     * Anchor.PARENT_MAP.
     */
    protected Location location;

    /**
     * Constructs a <code>SingleOverlay</code> with a {@link View} that can be
     * drawn but is not anchored to a {@link Location}.
     * 
     * @param view
     *            the view to display as an overlay
     * @param anchor
     *            one or more of the <code>ANCHOR_*</code> or
     *            <code>ALIGN_*</code> constants from {@link Anchor} to control
     *            the layout of the view
     * @see View
     */
    public SingleOverlay(View view, int anchor) {
        this.view = view;
        this.anchor = anchor;
    }

    /**
     * Constructs a <code>SingleOverlay</code> with a {@link View} that can be
     * drawn and is anchored to a {@link Location}.
     * 
     * @param view
     *            the view to display as an overlay
     * @param anchor
     *            one or more of the <code>ANCHOR_*</code> or
     *            <code>ALIGN_*</code> constants from {@link Anchor} to control
     *            the layout of the view
     * @param location
     *            the location used to position the overlay on the map
     * @see View
     * @see Location
     */
    public SingleOverlay(View view, int anchor, Location location) {
        this.view = view;
        this.anchor = anchor;
        this.location = location;
    }

    /**
     * Constructs a <code>SingleOverlay</code> using a layout that can be drawn
     * but is not anchored to a {@link Location}. The layout is inflated using
     * the specified {@link Context} and resource ID.
     * 
     * @param context
     *            the context to use
     * @param layout
     *            the resource ID of the layout to inflate
     * @param anchor
     *            one or more of the <code>ANCHOR_*</code> or
     *            <code>ALIGN_*</code> constants from {@link Anchor} to control
     *            the layout of the view
     */
    public SingleOverlay(Context context, int layout, int anchor) {
        // With a null root, the layout's own root layout_ attributes are not applied, so the
        // view's size comes only from LayoutUtils.measure.
        this.view = LayoutInflater.from(context).inflate(layout, null);
        this.anchor = anchor;
    }

    /**
     * Constructs a <code>SingleOverlay</code> using a layout that can be drawn
     * and is anchored to a {@link Location}. The layout is inflated using the
     * specified {@link Context} and resource ID.
     * 
     * @param context
     *            the context to use
     * @param layout
     *            the resource ID of the layout to inflate
     * @param anchor
     *            one or more of the <code>ANCHOR_*</code> or
     *            <code>ALIGN_*</code> constants from {@link Anchor} to control
     *            the layout of the view
     * @param location
     *            the location used to position the overlay on the map
     */
    public SingleOverlay(Context context, int layout, int anchor, Location location) {
        // The chained constructor inflates the view first; only the location is added here.
        this(context, layout, anchor);
        this.location = location;
    }

    /**
     * Returns the location used to position the overlay's view on the map.
     * 
     * @return the overlay's location
     * @see Location
     */
    public Location getLocation() {
        return location;
    }

    /**
     * Returns the android {@link View} used as the overlay.
     * 
     * @return the overlay's view
     * @see View
     */
    public View getView() {
        return view;
    }

    /**
     * Returns the anchor flags used to position the view on the map.
     * 
     * @return the anchor flags used when positioning the overlay's view.
     * @see Anchor
     */
    public int getAnchor() {
        return anchor;
    }

    /**
     * Measures, lays out and draws the overlay's view during the first drawing
     * pass. The view is positioned at the overlay's {@link Location}, or
     * relative to the map itself if the anchor contains
     * {@link Anchor#PARENT_MAP}. The view is only drawn if it is at least
     * partially on the map.
     * 
     * @param mapView
     *            the map view being drawn
     * @param canvas
     *            the canvas being drawn on
     * @param pass
     *            the drawing pass; only pass 0 draws
     * @return true if this was the drawing pass handled by the overlay
     * @see MapViewFacade
     * @see Canvas
     * @see Location
     */
    @Override
    public boolean draw(MapViewFacade mapView, Canvas canvas, int pass) {
        boolean result = false;
        // Only pass 0 draws and reports the pass as handled; every other pass returns false.
        if (pass == 0) {
            result = true;
            // Measuring must come first because layout needs the measured width and height.
            int measured[] = LayoutUtils.measure(mapView, view, anchor);
            // This also calls view.layout, so the hit rect used by onClick and covers is the one
            // from the last draw, even when the view ends up off the map.
            int layout[] = LayoutUtils.layout(LayoutUtils.getPoint(mapView, getLocation(), anchor), measured[0], measured[1], view, anchor);
            if (LayoutUtils.isOnMap(mapView, layout)) {
                LayoutUtils.draw(canvas, view, layout);
            }
        }
        return result;
    }

    /**
     * Dispatches a click at the specified point to the overlay's view as a
     * touch down followed by a touch up, if the view covers the point.
     * 
     * @param mapView
     *            the map view being drawn
     * @param pixels
     *            location of the projected touch in pixels from the top left
     *            corner of the MapView's bitmap.
     * @return true if the view handled the click
     * @see MapViewFacade
     */
    @Override
    public boolean onClick(MapViewFacade mapView, Point pixels) {
        boolean result = false;
        // Overlays with Anchor.NONE never take clicks, even when their view covers the point.
        if (pixels != null && anchor != Anchor.NONE && view != null) {
            Rect rect = new Rect();
            view.getHitRect(rect);
            if (rect.contains(pixels.x, pixels.y)) {
                // Starting 10 ms in the past keeps the up event at uptime + 5 from being dated in
                // the future.
                long uptime = SystemClock.uptimeMillis() - 10;
                // Coordinates are made view-local. For example, a click at (120, 80) on a view
                // whose hit rect starts at (100, 50) is sent as (20, 30).
                MotionEvent event = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_DOWN, pixels.x - rect.left, pixels.y - rect.top, 0);
                view.dispatchTouchEvent(event);
                event = MotionEvent.obtain(uptime + 5, uptime + 5, MotionEvent.ACTION_UP, pixels.x - rect.left, pixels.y - rect.top, 0);
                // Only the up event's result decides whether the click counts as handled.
                if (view.dispatchTouchEvent(event)) {
                    mapView.requestLayout();
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns true if the overlay's view covers the specified location in
     * pixels from the top left corner of the map's bitmap.
     * 
     * @param pixels
     *            a point in pixels from the top left corner of the MapView's
     *            bitmap
     * @return true if the overlay's view covers the specified point
     */
    @Override
    public boolean covers(Point pixels) {
        boolean result = false;
        // Uses the same guards as onClick, so Anchor.NONE or a null view never covers a point.
        if (pixels != null && anchor != Anchor.NONE && view != null) {
            Rect rect = new Rect();
            view.getHitRect(rect);
            if (rect.contains(pixels.x, pixels.y)) {
                result = true;
            }
        }
        return result;
    }

}
