package com.veltenia.android.maps.adapters;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltenia.android.maps.listeners.MapAdapterListener;
import com.veltenia.android.maps.util.Anchor;

/**
 * Extends Adapter to provide view, location and anchor
 */
public abstract class MapAdapter extends BaseAdapter {

    /**
     * Optional; stays null until setMapAdapterListener is called.
     */
    private MapAdapterListener mapAdapterListener;

    /**
     * Provide location
     * @param position The index of the data element
     * @return The location of the data element
     */
    public abstract Location getLocation(int position);

    /**
     * Provide anchor point
     * @param position The index of the data element
     * @return The anchor point of the data element
     */
    public int getViewAnchor(int position) {
        // Default anchor, the same for every position; override it to anchor item views
        // differently.
        return Anchor.PARENT_POINT | Anchor.ANCHOR_CENTER_HORIZONTAL | Anchor.ANCHOR_BOTTOM;
    }

    /**
     * Provide view for more details that is displayed when active
     * @param position The index of the data element
     * @param view Null, if no view was recycled
     * @param parent THe parent view
     * @return A view that is overlayed and can be interacted with
     */
    public View getDetailsView(int position, View view, ViewGroup parent) {
        // Returning null means the item has no details view.
        return null;
    }

    /**
     * Provide anchor for details view
     * @param position The index of the data element
     * @return The anchor of the details view
     */
    public int getDetailsViewAnchor(int position) {
        // Default anchor for details views, the same for every position.
        return Anchor.NONE;
    }

    public void setMapAdapterListener(MapAdapterListener mapAdapterListener) {
        this.mapAdapterListener = mapAdapterListener;
    }

    public MapAdapterListener getMapAdapterListener() {
        return mapAdapterListener;
    }
}
