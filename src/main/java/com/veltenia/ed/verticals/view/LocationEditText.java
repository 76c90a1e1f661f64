/*
 * Text field for a search place that tells a shared "current location" marker apart from real
 * locations, recolouring itself and showing the marker's label when that marker is set. It also
 * carries a listing id that is reset when the location is cleared. When the field gains focus
 * while holding the marker, its whole text is selected.
 */
package com.veltenia.ed.verticals.view;

import android.content.Context;
import android.location.Location;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.View;

import com.veltenia.ed.verticals.R;

public class LocationEditText extends ClearableEditText {

    /**
     * Marker object recognised by reference identity (==), not by equals.
     */
    public static final Location CURRENTLOCATION = new Location(LocationEditText.class.getSimpleName());

    private Location location;
    /**
     * -1 means no listing. setLocation(null) restores this value.
     */
    private long listingId = -1;

    public LocationEditText(Context context) {
        super(context);
        init();
    }

    public LocationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public boolean isCurrentLocation() {
        return (location == CURRENTLOCATION);
    }

    public long getListingId() {
        return listingId;
    }

    public void setListingId(long id) {
        listingId = id;
    }

    public Location getLocation() {
        return location;
    }

    // Set the location and make sure the textview is set appropriatley.
    public void setLocation(Location location) {
        if (location == CURRENTLOCATION) {
            String cl = getResources().getString(R.string.currentLocationText);
            if (!cl.equals(getText().toString())) {
                setText(cl);
            }
            setTextColor(getResources().getColor(R.color.currentLocationText));
        } else {
            setTextColor(getResources().getColor(R.color.blackText));
        }
        this.location = location;
        // Only null clears the id, so a new non-null location keeps the previous listingId.
        if (location == null) {
            listingId = -1;
        }
    }

    private void init() {
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With the whole label selected, the first typed character replaces it.
                if (hasFocus && isCurrentLocation()) {
                    Selection.selectAll(getText());
                }
            }
        });
    }

}
