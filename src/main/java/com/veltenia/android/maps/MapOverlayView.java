/*
 * Keeps an ordered list of map overlays in a transparent child view and paints them over the map
 * in rounds: every overlay gets layer 0, then every overlay gets layer 1, and so on. As a result,
 * one overlay's higher layers cover every overlay's lower ones. Taps and cover tests walk the list
 * from the last-added overlay back to the first. Adding or removing an overlay sets or clears that
 * overlay's back-reference to this view and requests a redraw, as does any touch passing through.
 */
package com.veltenia.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.veltenia.android.maps.overlays.MapOverlay;

import java.util.LinkedList;
import java.util.List;

public class MapOverlayView extends View {
    private MapViewFacade mapView;
    private List<MapOverlay> overlays = new LinkedList<MapOverlay>();

    public MapOverlayView(Context context, MapViewFacade mapView) {
        super(context);
        this.mapView = mapView;
    }

    public void removeOverlay(MapOverlay overlay) {
        overlays.remove(overlay);
        overlay.setOverlayView(null);
        invalidate();
    }

    public void addOverlay(MapOverlay overlay) {
        overlays.add(overlay);
        overlay.setOverlayView(this);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Always takes the full size the parent offers, whatever the measure mode, so the layer
        // spans the whole map.
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /* Draw layer by layer until no overlay draws anything */
        int layer = 0;
        boolean processed = true;
        // Rounds stop after the first round in which no overlay reports drawing; e.g. if A draws
        // layers 0 and 1 and B only layer 0, rounds 0, 1 and 2 run. With no overlays only round 0
        // runs.
        while (processed) {
            processed = false;
            for (MapOverlay overlay : overlays) {
                processed |= overlay.draw(mapView, canvas, layer);
            }
            layer++;
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        invalidate();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        invalidate();
        return super.onTouchEvent(event);
    }

    public boolean tap(Point p) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            MapOverlay overlay = overlays.get(i);
            // Topmost overlay is asked first; once one handles the tap, p becomes null, so the
            // method returns true exactly when some overlay handled it.
            if (overlay.onClick(mapView, p)) {
                p = null;
            }
        }
        invalidate();
        return p == null;
    }

    public boolean covers(Point p) {
        boolean covered = false;

        for (int i = overlays.size() - 1; i >= 0; i--) {
            MapOverlay overlay = overlays.get(i);
            if (overlay.covers(p)) {
                covered = true;
                break;
            }
        }
        return covered;
    }
}
