/*
 * Builds intents that start a search screen: each constructor writes its own set of extras for one
 * kind of search, and the static readers pull those extras back out of a received Intent. Senders
 * and the receiving activity meet only through the key strings, so a value must be read under the
 * same key and with the same type it was written with. A reader returns a fixed default (null,
 * false, 0 or -1) when the sending constructor did not write its extra.
 */
package com.veltenia.ed.verticals.intents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.veltenia.ed.verticals.util.UserSelectedSuggestion;

public class StartSearchIntent extends CommonIntent {

    /**
     * Extras written under literal keys ("location", "searchMyLocation", "requestNewLocation")
     * have no constant, so writers and readers must spell them identically.
     */
    private static final String EXTRA_LOCATIONNAME = "locationName";
    public static final String EXTRA_TYPENAME = "typeName";
    private static final String EXTRA_DISAMBIGUATION_ID = "disambiguationId";
    private static final String EXTRA_LOCATIONIMPROVED = "locationImproved";
    private static final String EXTRA_VERTICAL_HEADER_IDS = "verticalHeaderIds";
    private static final String EXTRA_USER_SELECTED_SUGGESTION = "UserSelectedSuggestion";
    private static final String EXTRA_REFINE_SEARCH = "refineSearch";
    private static final String EXTRA_SETTING_SEARCH = "settingSearch";
    private static final String EXTRA_CATEGORY_KEY = "categoryKey";
    private static final String EXTRA_LOCATION_KEY = "locationKey";
    private static final String EXTRA_LATITUDE = "latitude";
    private static final String EXTRA_LONGITUDE = "longitude";
    private static final String EXTRA_SEARCH_NEARY_BY = "searchNearBy";
    private static final String EXTRA_CONTEXT = "context";

    public StartSearchIntent(Context context, Class<? extends Activity> activityClass) {
        super(context, activityClass);
    }

    /**
     * Builds a search from a chosen suggestion. searchContext is stored under the search-type key,
     * so the receiver gets it as the search type, not through getSearchContext. The Location goes
     * in as a parcelable under the literal "location" key that getLocation reads.
     */
    public StartSearchIntent(String locationName, String type, String searchContext, UserSelectedSuggestion selection, boolean searchNearMe, android.location.Location location){
        super();
        putExtra(EXTRA_LOCATIONNAME, locationName);
        putExtra(EXTRA_TYPENAME, type);
        putExtra(EXTRA_SEARCHTYPE, searchContext);
        putExtra(EXTRA_USER_SELECTED_SUGGESTION, selection);
        putExtra(EXTRA_SEARCHNEARME, searchNearMe);
        putExtra("location", location);
    }

    /**
     * Marks a refine of an existing search batch; isRefineSearch is true only for intents built
     * here, because an absent flag reads as false.
     */
    public StartSearchIntent(long searchBatchId, int verticalHeaderId, boolean searchNearMe, boolean lockedMyLocation){
        super();
        putExtra(EXTRA_REFINE_SEARCH, true);
        putExtra(EXTRA_SEARCHBATCHID, searchBatchId);
        putExtra(EXTRA_VERTICALHEADERID, verticalHeaderId);
        putExtra(EXTRA_SEARCHNEARME, searchNearMe);
        putExtra(EXTRA_LOCKEDMYLOCATION, lockedMyLocation);

    }

    /**
     * Carries the same batch and header data as the refine constructor, but is flagged as a
     * setting search and adds the full header id array, which getVerticalHeaderIds returns (null
     * when it was not sent).
     */
    public StartSearchIntent(long searchBatchId, int verticalHeaderId, int[] verticalHeaderIds, boolean searchNearMe, boolean lockedMyLocation){
        super();
        putExtra(EXTRA_SETTING_SEARCH, true);
        putExtra(EXTRA_SEARCHBATCHID, searchBatchId);
        putExtra(EXTRA_VERTICALHEADERID, verticalHeaderId);
        putExtra(EXTRA_VERTICAL_HEADER_IDS, verticalHeaderIds);
        putExtra(EXTRA_SEARCHNEARME, searchNearMe);
        putExtra(EXTRA_LOCKEDMYLOCATION, lockedMyLocation);

    }

    public StartSearchIntent(Context context, Class<? extends Activity> activityClass, String locationName, String type){
        super(context, activityClass);
        putExtra(EXTRA_LOCATIONNAME, locationName);
        putExtra(EXTRA_TYPENAME, type);
    }

    /**
     * Builds a category search; latitude and longitude are written only for a non-null location,
     * so for a null one getLatitude and getLongitude fall back to 0.
     */
    public StartSearchIntent(Class<? extends Activity> activityClass, Context context, String type, String categoryKey, String locationTitle, String locationKey, Location location){
        super(context, activityClass);

        putExtra(EXTRA_CATEGORY_KEY, categoryKey);
        putExtra(EXTRA_TYPENAME, type);
        putExtra(EXTRA_LOCATION_KEY, locationKey);
        putExtra(EXTRA_LOCATIONNAME, locationTitle);
        if(location != null) {
            putExtra(EXTRA_LATITUDE, location.getLatitude());
            putExtra(EXTRA_LONGITUDE, location.getLongitude());
        }

    }

    /**
     * Here the search type and the search context go under separate keys, and the context is what
     * getSearchContext reads.
     */
    public StartSearchIntent(Context context, Class<? extends Activity> activityClass, String locationName, String type, boolean searchNearMe, int verticalHeaderId, String searchType, String searchContext){
        super(context, activityClass);

        putExtra(EXTRA_LOCATIONNAME, locationName);
        putExtra(EXTRA_TYPENAME, type);
        putExtra(EXTRA_SEARCHNEARME, searchNearMe);
        putExtra(EXTRA_VERTICALHEADERID, verticalHeaderId);
        putExtra(EXTRA_SEARCHTYPE, searchType);
        putExtra(EXTRA_CONTEXT, searchContext);

    }



    /**
     * Chains to the name-and-type constructor, then adds the location parcelable.
     */
    public StartSearchIntent(Context context, Class<? extends Activity> activityClass, String locationName, String type, Location location){
        this(context, activityClass, locationName, type);
        putExtra("location", location);
    }

    /**
     * getDisambiguationId returns -1 when this constructor was not used.
     */
    public StartSearchIntent(Context context, Class<? extends Activity> activityClass, String locationName, String type, long disambiguationId, String searchType, boolean locationImproved){
        this(context, activityClass, locationName, type);
        putExtra(EXTRA_SEARCHTYPE, searchType);
        putExtra(EXTRA_DISAMBIGUATION_ID, disambiguationId);
        putExtra(EXTRA_LOCATIONIMPROVED, locationImproved);
    }

    /**
     * Searches at the device position, signalled by the literal "searchMyLocation" flag that
     * isSearchMyLocation reads.
     */
    public StartSearchIntent(Context context, Class<? extends Activity> activityClass, String searchType){
        super(context, activityClass);

        putExtra(EXTRA_SEARCHTYPE, searchType);
        putExtra("searchMyLocation", true);
    }

    /**
     * Always sets near-me to true; the boolean only chooses whether the receiver is asked for a
     * fresh location, which isRetrieveNewLocation reads back.
     */
    public StartSearchIntent(Context context, Class<? extends Activity> activityClass, String searchType, boolean requestNewLocationListener){
        super(context, activityClass);

        putExtra(EXTRA_SEARCHTYPE, searchType);
        putExtra(EXTRA_SEARCHNEARME, true);
        putExtra("requestNewLocation", requestNewLocationListener);
    }

    /**
     * Searches near an address with caller-given coordinates; the searchNearBy flag lets a reader
     * tell these coordinates from a search that sent none and whose getters return 0.
     */
    public StartSearchIntent(Context context, Class<? extends Activity> activityClass, String searchType, String searchNearByAddress, double latitude, double longitude){
        super(context, activityClass);
        putExtra(EXTRA_SEARCHTYPE, searchType);
        putExtra(EXTRA_SEARCHNEARBYADDRESS,searchNearByAddress);
        putExtra(EXTRA_LATITUDE, latitude);
        putExtra(EXTRA_LONGITUDE, longitude);
        putExtra(EXTRA_SEARCH_NEARY_BY, true);
    }

    public static String getTypeName(Intent intent){
        return intent.getStringExtra(EXTRA_TYPENAME);
    }

    public static String getLocationName(Intent intent){
        return intent.getStringExtra(EXTRA_LOCATIONNAME);
    }

    public static long getDisambiguationId(Intent intent){
        return intent.getLongExtra(EXTRA_DISAMBIGUATION_ID, -1l);
    }

    /**
     * Returns null unless one of the two constructors that take a Location parcelable built the
     * intent.
     */
    public static Location getLocation(Intent intent){
        return intent.getParcelableExtra("location");
    }

    public static void setSearchType(Intent intent, String type){
        // getExtras() returns a copy, so the extra has to be put on the intent itself
        intent.putExtra(EXTRA_SEARCHTYPE, type);
    }

    public static UserSelectedSuggestion getUserSelectedSuggestion(Intent intent) {
        return intent.getParcelableExtra(EXTRA_USER_SELECTED_SUGGESTION);
    }

    public static int[] getVerticalHeaderIds(Intent intent) {
        return intent.getIntArrayExtra(EXTRA_VERTICAL_HEADER_IDS);
    }

    public static String getSearchContext(Intent intent){
        return intent.getStringExtra(EXTRA_CONTEXT);
    }

    public static boolean isRefineSearch(Intent intent) {
        return intent.getBooleanExtra(EXTRA_REFINE_SEARCH, false);
    }
    public static String getCategoryKey(Intent intent) {
        return intent.getStringExtra(EXTRA_CATEGORY_KEY);
    }
    public static String getLocationKey(Intent intent) {
        return intent.getStringExtra(EXTRA_LOCATION_KEY);
    }
    
    public static boolean isSettingSearch(Intent intent) {
        return intent.getBooleanExtra(EXTRA_SETTING_SEARCH, false);
    }

    public static boolean isSearchMyLocation(Intent intent){
        return intent.getBooleanExtra("searchMyLocation", false);
    }

    public static double getLatitude(Intent intent){
        return intent.getDoubleExtra(EXTRA_LATITUDE, 0);
    }

    public static double getLongitude(Intent intent){
        return intent.getDoubleExtra(EXTRA_LONGITUDE, 0);
    }

    public static boolean isSearchNearBy(Intent intent){
        return intent.getBooleanExtra(EXTRA_SEARCH_NEARY_BY, false);
    }

    public static boolean isRetrieveNewLocation(Intent intent){
        return intent.getBooleanExtra("requestNewLocation", false);
    }
    
    
}
