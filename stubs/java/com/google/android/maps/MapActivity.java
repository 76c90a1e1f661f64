// Stand-in for the Google Maps v1 add-on library (com.google.android.maps), written for this
// project; it has only the members the app calls.
package com.google.android.maps;

import android.app.Activity;

/**
 * Activity that hosts a MapView.
 */
public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
