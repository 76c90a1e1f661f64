// Stand-in for the Google Maps v1 add-on library (com.google.android.maps), written for this
// project; it has only the members the app calls.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A map view on a Web Mercator projection of 256-pixel tiles. It draws no tiles, only a plain
 * background; children (the overlays) are laid out from their MapView.LayoutParams and redrawn
 * with the map, which redraws on every camera change. Dragging pans the map. No API key is needed.
 */
public class MapView extends ViewGroup {

    private static final double TILE_SIZE = 256;
    private static final double EARTH_CIRCUMFERENCE = 40075016.686;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final int MIN_ZOOM = 1;
    private static final int MAX_ZOOM = 21;

    private double centerLatitude;
    private double centerLongitude;
    private int zoomLevel = MIN_ZOOM;

    /* zoomToSpan waits for a laid-out view and the center set after it */
    private boolean spanPending;
    private double spanLatitude;
    private double spanLongitude;

    private float lastTouchX;
    private float lastTouchY;

    private final MapController controller = new MapController(this);
    private final Projection projection = new MercatorProjection();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(0xffe8e4dc);
        }
    }

    public enum ReticleDrawMode {
        DRAW_RETICLE_NEVER
    }

    public void setReticleDrawMode(ReticleDrawMode mode) {
        // no reticle is drawn
    }

    /**
     * A child placed at (x, y) pixels of the view, aligned there by Gravity flags.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        private final int x;
        private final int y;
        private final int alignment;

        public LayoutParams(int width, int height, int x, int y, int alignment) {
            super(width, height);
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    }

    public Projection getProjection() {
        return projection;
    }

    public MapController getController() {
        return controller;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public int getZoomLevel() {
        resolveSpan();
        return zoomLevel;
    }

    public GeoPoint getMapCenter() {
        return new GeoPoint((int) Math.round(centerLatitude * 1E6), (int) Math.round(centerLongitude * 1E6));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left = 0;
            int top = 0;
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                switch (params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.RIGHT:
                        left = params.x - width;
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        left = params.x - width / 2;
                        break;
                    default:
                        left = params.x;
                }
                switch (params.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
                    case Gravity.BOTTOM:
                        top = params.y - height;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        top = params.y - height / 2;
                        break;
                    default:
                        top = params.y;
                }
            }
            child.layout(left, top, left + width, top + height);
        }
        if (spanPending) {
            resolveSpan();
            invalidate();
        }
    }

    /**
     * Dragging moves the center by the drag delta.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                double size = worldSize();
                double x = longitudeToX(centerLongitude, size) - (ev.getX() - lastTouchX);
                double y = latitudeToY(centerLatitude, size) - (ev.getY() - lastTouchY);
                centerLongitude = xToLongitude(x, size);
                centerLatitude = yToLatitude(y, size);
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /* Camera changes, made by MapController */

    void moveCenter(GeoPoint point) {
        centerLatitude = point.getLatitudeE6() / 1E6;
        centerLongitude = point.getLongitudeE6() / 1E6;
        invalidate();
    }

    int changeZoom(int level) {
        spanPending = false;
        zoomLevel = Math.max(MIN_ZOOM, Math.min(getMaxZoomLevel(), level));
        invalidate();
        return zoomLevel;
    }

    void requestSpan(int latSpanE6, int lonSpanE6) {
        // Applied at the next read of zoom or projection, so a center set right after counts
        // and a view not laid out yet gets its size first.
        spanLatitude = Math.abs(latSpanE6 / 1E6);
        spanLongitude = Math.abs(lonSpanE6 / 1E6);
        spanPending = true;
        invalidate();
    }

    private void resolveSpan() {
        if (!spanPending || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        spanPending = false;
        // spans in pixels at zoom 0
        double dx = spanLongitude / 360 * TILE_SIZE;
        double dy = Math.abs(latitudeToY(centerLatitude - spanLatitude / 2, TILE_SIZE)
                - latitudeToY(centerLatitude + spanLatitude / 2, TILE_SIZE));
        int level = getMaxZoomLevel();
        while (level > MIN_ZOOM && (dx * (1 << level) > getWidth() || dy * (1 << level) > getHeight())) {
            level--;
        }
        zoomLevel = level;
    }

    /**
     * The overlays are children drawn from the projection, so they are redrawn with the map.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    /* Web Mercator maths, in pixels of a world 256 * 2^zoom wide */

    private double worldSize() {
        resolveSpan();
        return TILE_SIZE * (1 << zoomLevel);
    }

    private static double longitudeToX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    private static double latitudeToY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    private static double xToLongitude(double x, double size) {
        return x / size * 360 - 180;
    }

    private static double yToLatitude(double y, double size) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
    }

    private class MercatorProjection implements Projection {

        @Override
        public Point toPixels(GeoPoint in, Point out) {
            double size = worldSize();
            double x = longitudeToX(in.getLongitudeE6() / 1E6, size) - longitudeToX(centerLongitude, size);
            double y = latitudeToY(in.getLatitudeE6() / 1E6, size) - latitudeToY(centerLatitude, size);
            if (out == null) {
                out = new Point();
            }
            out.x = (int) Math.round(x) + (getWidth() >> 1);
            out.y = (int) Math.round(y) + (getHeight() >> 1);
            return out;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double size = worldSize();
            double worldX = longitudeToX(centerLongitude, size) + x - (getWidth() >> 1);
            double worldY = latitudeToY(centerLatitude, size) + y - (getHeight() >> 1);
            return new GeoPoint((int) Math.round(yToLatitude(worldY, size) * 1E6),
                    (int) Math.round(xToLongitude(worldX, size) * 1E6));
        }

        @Override
        public float metersToEquatorPixels(float meters) {
            return (float) (meters * worldSize() / EARTH_CIRCUMFERENCE);
        }
    }
}
