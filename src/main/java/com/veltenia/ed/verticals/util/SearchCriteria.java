/*
 * Turns a search into a one-line description, either from stored SearchDetails or from a
 * start-search Intent. Each public method picks the location text and a format resource,
 * locationAndType or whatNearWhere. It passes them to the private getSearchText, which fills the
 * format with the trimmed category and location. Both return "" for null input.
 */
package com.veltenia.ed.verticals.util;

import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;

import com.veltenia.ed.verticals.R;
import com.veltenia.ed.verticals.database.SearchDetails;
import com.veltenia.ed.verticals.intents.StartSearchIntent;

/**
 * Wrapper class for searching criteria
 */
public class SearchCriteria {

    private SearchCriteria() {
        super();
    }

    public static String getSearchText(Resources resources, SearchDetails searchDetails) {
        String result = "";
        if (searchDetails != null) {
            String searchType = searchDetails.getSearchCategory();
            String searchLocation = searchDetails.getSearchLocation();
            String cl = resources.getString(R.string.currentLocationText);

            boolean gotLocation = searchLocation != null && searchLocation.length() != 0 && !searchLocation.trim().equals(cl);
            // locationAndType is used only when the location was not improved and both stored
            // coordinates are exactly 0.0; otherwise whatNearWhere is used.
            int format = (!searchDetails.isLocationImproved() && searchDetails.getSearchLatitude() == 0.0 && searchDetails.getSearchLongitude() == 0.0) ? R.string.locationAndType : R.string.whatNearWhere;

            // With no typed location (empty, or equal to the current-location text after
            // trimming), a Location with any non-zero coordinate is shown as the current-location
            // text in the whatNearWhere form.
            if (!gotLocation) {
                Location location = searchDetails.getLocation();
                if (location != null && (location.getLongitude() != 0.0 || location.getLatitude() != 0.0)) {
                    searchLocation = cl;
                    format =  R.string.whatNearWhere;
                }
            }

            // Any match of the current-location text, ignoring case, is replaced by its lower-case
            // form.
            if (cl.equalsIgnoreCase(searchLocation)) {
                searchLocation = cl.toLowerCase();
            }
            result = getSearchText(resources, searchType, searchLocation, format);
        }
        return result;
    }

    public static String getSearchText(Resources resources, Intent intent) {
        String result = "";
        if (intent != null) {
            String searchType = StartSearchIntent.getTypeName(intent);
            String searchLocation = StartSearchIntent.getLocationName(intent);
            int format = R.string.locationAndType;

            String cl = resources.getString(R.string.currentLocationText);
            // Near-me and my-location searches override the given name. Otherwise whatNearWhere is
            // used when the intent has a Location or the name exactly equals the current-location
            // text.
            if ((StartSearchIntent.isSearchNearMe(intent)) || (StartSearchIntent.isSearchMyLocation(intent))) {
                searchLocation = cl;
                format = R.string.whatNearWhere;
            } else if (StartSearchIntent.getLocation(intent) != null || cl.equals(searchLocation)) {
                format = R.string.whatNearWhere;
            }

            if (cl.equalsIgnoreCase(searchLocation)) {
                searchLocation = cl.toLowerCase();
            }

            result = getSearchText(resources, searchType, searchLocation, format);
        }
        return result;
    }

    /**
     * With both parts present, both go into the format; with only one, that part alone is returned
     * trimmed; with neither, "" is returned. Presence is checked before trimming, so a category of
     * spaces alone gives "".
     */
    private static String getSearchText(Resources resources, String category, String location, int format) {
        String result = "";

        boolean gotType = category != null && category.length() != 0;
        boolean gotLocation = location != null && location.length() != 0;

        if (gotType && gotLocation) {
            result = String.format(resources.getString(format), category.trim(), location.trim());
        } else if (gotType) {
            result = category.trim();
        } else if (gotLocation) {
            result = location.trim();
        }
        return result;
    }
}
