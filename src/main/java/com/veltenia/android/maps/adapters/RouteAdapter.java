package com.veltenia.android.maps.adapters;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.veltenia.android.maps.route.Route;
import com.veltenia.android.maps.route.ViaPoint;

import java.util.List;

/**
 * Simple adapters that provides start, end, via points and instruction as different view types.
 */
public abstract class RouteAdapter extends MapAdapter {

    /* View types */
    public static final int TYPE_START = 0;
    public static final int TYPE_END = 1;
    public static final int TYPE_VIA = 2;
    public static final int TYPE_INSTRUCTION = 3;

    /* Geometry */
    private List<Location> geometry;
    /* Waypoints */
    private List<Location> waypoints;

    /**
     * Keeps the route's waypoint and geometry lists as they are returned; adapter positions index
     * the waypoints.
     */
    public RouteAdapter(Route route) {
        waypoints = route.getWaypoints();
        geometry = route.getGeometry();

    }

    @Override
    public Object getItem(int position) {
        return waypoints.get(position);
    }

    /**
     * Provide views for all elements
     * @param position The index of the data element
     * @param view Null, if no view was recycled
     * @param parent The parent view
     * @return The view at the index
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        int type = getItemViewType(position);

        if (type == TYPE_START) {
            view = getStartView(position, view, parent);
        } else if (type == TYPE_END) {
            view = getEndView(position, view, parent);
        } else if (type == TYPE_VIA) {
            view = getViaView(position, view, parent);
        } else if (type == TYPE_INSTRUCTION) {
            view = getInstructionView(position, view, parent);
        }

        // A type outside the four constants returns the recycled view unchanged.
        return view;
    }

    public abstract View getEndView(int position, View view, ViewGroup parent);

    public abstract View getViaView(int position, View view, ViewGroup parent);

    public abstract View getInstructionView(int position, View view, ViewGroup parent);

    public abstract View getStartView(int position, View view, ViewGroup parent);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        final int type;

        // The start check comes first, so a single waypoint is TYPE_START. The last position is
        // TYPE_END even when it is a ViaPoint.
        if (position == 0) {
            type = TYPE_START;
        } else if (position == getCount() - 1) {
            type = TYPE_END;
        } else if (waypoints.get(position) instanceof ViaPoint) {
            type = TYPE_VIA;
        } else {
            type = TYPE_INSTRUCTION;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        // The type constants must stay 0 to 3 with no gaps, because BaseAdapter expects every view
        // type to be below this count.
        return TYPE_INSTRUCTION + 1;
    }

    @Override
    public Location getLocation(int position) {
        // Positions out of range give null here, while getItem throws.
        return position > -1 && position < waypoints.size() ? waypoints.get(position) : null;
    }

    @Override
    public int getCount() {
        return waypoints.size();
    }

    /**
     * Provide stroke width
     * @return The stroke width
     */
    public abstract int getStrokeWidth();

    /**
     * Provide stroke color
     * @return The stroke color
     */
    public abstract int getStrokeColor();

    /**
     * Returns the geometry
     *
     * @return The geometry
     */
    public List<Location> getGeometry() {
        return geometry;
    }
}
