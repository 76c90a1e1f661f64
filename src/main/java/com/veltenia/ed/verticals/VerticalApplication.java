package com.veltenia.ed.verticals;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.veltenia.ed.client.v15.RequestAPIV15;
import com.veltenia.ed.client.v15.RequestAPIV15Impl;
import com.veltenia.ed.verticals.database.Database;
import com.veltenia.ed.verticals.database.RefineGroupTable;
import com.veltenia.ed.verticals.log.VerticalLog;
import com.veltenia.ed.verticals.service.LogReceiver;
import com.veltenia.ed.verticals.tasks.RefinementTask;
import com.veltenia.ed.verticals.util.LocationUtil;
import com.veltenia.ed.verticals.util.PhoneHelper;
import com.veltenia.ed.verticals.util.SessionManager;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Application-wide holder for lazily created shared objects and cached settings. The synchronized
 * getters create each object at most once, even when several threads call them. Fields with a -1
 * or null sentinel are read from the database on first use and kept for the life of the process.
 */
public class VerticalApplication extends Application {
    /**
     * Tag used for log output.
     */
    private static final String LOG_TAG = VerticalApplication.class.getSimpleName();
    /**
     * The name of the preference file for the application.
     */
    public static final String PREFERENCES_NAME = "edsaPreference";
    /**
     * The name of the setting for the update time between location updates.
     */
    private static final String UPDATETIME = "updatetime";
    /**
     * The default update time.
     */
    private static final int DEFAULT_UPDATETIME = 30000;
    /**
     * The name of the setting for the distance between location updates.
     */
    private static final String SEARCHDISTANCE = "searchdistance";
    /**
     * The search distance used by the classic app.
     */
    private static final int DEFAULT_SEARCHDISTANCE_CLASSIC = 2000;
    /**
     * The default distance between location updates.
     */
    private static final int DEFAULT_SEARCHDISTANCE = 100;
    /**
     * Default GPS update distance in metres
     */
    private static final int GPSUPDATEDISTANCE = 250;
    /**
     * Min distance between location updates
     */
    private static final int MIN_SEARCH_DISTANCE = 1;
    /**
     * Max distance between location updates
     */
    private static final int MAX_SEARCH_DISTANCE = 100;
    /**
     * The name of the setting for the vertical name displayed in the tab
     */
    private static final String PREFIX_VERTICALHEADER = "prefixVerticalHeader";
    /**
     * The default timeout for the log.
     */
    private static final int LOG_TIMEOUT = 2500 * 2;
    /**
     * The name of the setting for last update date of the refinement.
     */
    private static final String REFINEMENT = "Refinement";
    /**
     * The name of the setting for refinement text.
     */
    private static final String REFINEMENT_TEXT = "refineText";
    /** For determine whether the application is executed for the first time
     **/
    private static final String RUN_BEFORE = "runBefore";
    /**
     * The Requestor used to send request to the server.
     */
    private RequestAPIV15 requestAPI;
    /**
     * Class used to access the database.
     */
    private Database database;
    /**
     * The application identity.
     */
    private String applicationId;
    /**
     * The application version name.
     */
    private String versionName;
    /**
     * The update time between location updates.
     */
    private long updateTime = -1;
    /**
     * The distance between location updates.
     */
    private int searchDistance = -1;
    /**
     * The custom names for the tabs in the ListView.
     */
    private String[] tabNames = null;
    /**
     * The location object containing the location of the last location fix
     */
    private Location location;
    /**
     * Cached value of default location
     */
    private Location defaultLocation;
    /**
     * The PhoneHelper used to reformat phone number to normalised international format
     */
    private PhoneHelper phoneHelper;
    /**
     * The VerticalLog to send log to the server
     */
    private VerticalLog log;
    /**
     * The session manager to manage the current session time.
     */
    private SessionManager mSessionManager;
    /**
     * Pending intent that runs log
     */
    private PendingIntent performSessionLog;

    /** The number of pixels the finger must move before a long click event is interpreted */
    private int moveThreshold = -1;
    /**
     * The id of refine which type is text
     */
    private long refineTextId = -1;
    /**
     * The refine text.
     */
    private String refineText = null;
    /**
     * The ids of refine which are checking.
     */
    private String[] refineIds;
    /**
     * Are there some additional information displayed at the application launch.
     */
    private Boolean hasExtra;

    /**
     * The Refinement task
     */
    private RefinementTask refineTask;

    /**
     * The Refinement Bitmap Cached
     */
    public HashMap<String, Bitmap> RefinementImageCache = new HashMap<String, Bitmap>();

    /**
     * For determine whether the application is executed for the first time
     **/
    private boolean firstRun = true;

    /**
     * Only the setter changes this, and nothing persists it, so every new process starts with
     * true.
     */
    private boolean newInstalled = true;

    /**
     * Cancels the session log scheduled by onPause, so the current session continues.
     **/
    public void onResume(){
        // Nulling the intent after cancelling makes a repeated onResume a no-op. It also lets
        // onPause build a fresh one.
        if(performSessionLog != null) {
            AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
            manager.cancel(performSessionLog);
            performSessionLog = null;
        }
    }

    /**
     * Schedules a session log to be sent shortly after pausing.
     **/
    public void onPause()
    {
        // needed to start a session
        getSessionManager().getSessionId();
        // setup a log intent
        performSessionLog = PendingIntent.getBroadcast(this, 0,  new LogReceiver.LogIntent(this, LogReceiver.LogIntent.ACTION_WAIT), PendingIntent.FLAG_UPDATE_CURRENT);
        // execute the log intent
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Fires LOG_TIMEOUT (2500 * 2 = 5000 ms) after pausing unless onResume cancels it first.
        // RTC does not wake a sleeping device. Request code 0 with FLAG_UPDATE_CURRENT reuses the
        // same PendingIntent, so repeated pauses replace the pending alarm instead of stacking
        // alarms.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + LOG_TIMEOUT, performSessionLog);
    }

    /**
     * Returns the RequestAPI instance used to retrieve information to the server.
     *
     * @return The RequestAPI instance.
     * @pre none
     * @post $none
     */
    public synchronized RequestAPIV15 getRequestAPI()
    {
        // we only need a single instance
        if (requestAPI == null) {
            requestAPI = new RequestAPIV15Impl(getResources().getString(R.string.serverURL),
                    getResources().getString(R.string.serverUsername), getResources().getString(R.string.serverPassword));
        }

        return requestAPI;
    }

    /**
     * Returns the database used to store and fetch information.
     *
     * @return The SQlite database.
     * @pre none
     * @post none
     */
    public synchronized Database getDatabase() {
        // we only need a single instance
        if (database == null) {
            database = new Database(this);
        }

        return database;
    }

    /**
     * Returns the application identity.
     *
     * @return The application identity.
     * @pre none
     * @post none
     */
    public synchronized String getApplicationId() {
        // we only need the application id once
        if (applicationId == null || applicationId.trim().length()==0) {
            // look in the database
            applicationId = getDatabase().retreiveSetting("applicationId");

            // check for an application id stored in preferences
            if (applicationId == null || applicationId.trim().length()==0) {
                // The database value wins and preferences are only a fallback. A blank result is
                // not cached, so both stores are queried again on the next call. The result may
                // still be null or blank.
                applicationId = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).getString("applicationId", null);
            }
        }

        return applicationId;
    }

    /**
     * Check whether the application is executed for the first time
     *
     * @return boolean
     * @pre none
     * @post none
     */
    public boolean firstRun() {
        // Once false, the flag is never re-read. A missing setting parses as false, so firstRun
        // stays true. Any exception also leaves it true.
        if(firstRun) {
            try {
                firstRun = !Boolean.parseBoolean(getDatabase().retreiveSetting(RUN_BEFORE));
            } catch (Exception e) {
            }
        }
        return firstRun;
    }

    /**
     * Indicate the application has been executed
     *
     * @pre none
     * @post none
     */
    public void clearFirstRun() {
        // The in-memory flag is set first, so firstRun() returns false even before the database
        // write is read back.
        firstRun = false;
        getDatabase().saveSetting(RUN_BEFORE, String.valueOf(true));
    }

    /**
     * Gets the application type
     *
     * @return The application type
     * @pre none
     * @post none
     */
    public String getApplicationType() {
        return getResources().getString(R.string.appType);
    }

    /**
     * Returns the application version
     *
     * @return The application version
     * @pre none
     * @post none
     */
    public synchronized String getApplicationVersion() {
        // cache the value
        if (versionName == null || versionName.length()==0) {
            // On failure versionName stays null and the lookup is retried on the next call.
            try {
                PackageManager manager = getPackageManager();
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                versionName = info.versionName;
            } catch (Exception e) {
                Log.e(LOG_TAG, "", e);
            }
        }

        return versionName;
    }

    /**
     * Returns the app operational company name
     *
     * @return The operational company name
     * @pre none
     * @post none
     */
    public String getOpco() {
        return getResources().getString(R.string.opco);
    }

    /**
     * Returns the value of the default location
     *
     * @return The default location value.
     * @pre none
     * @post none
     */
    public synchronized Location getDefaultLocation() {
        // The default location is built only when both resource strings parse and pass the range
        // checks. Otherwise null is returned and the work repeats on every call.
        if (defaultLocation == null) {
            String lat = getResources().getString(R.string.defaultlatitude);
            String lon = getResources().getString(R.string.defaultlongitude);

            try
            {
                double latitude = Double.parseDouble(lat);
                double longitude = Double.parseDouble(lon);

                if(LocationUtil.lonOk(longitude) && LocationUtil.latOk(latitude)) {
                    defaultLocation = new Location(this.getClass().getName());
                    defaultLocation.setLatitude(latitude);
                    defaultLocation.setLongitude(longitude);
                }
            } catch(NumberFormatException nfe) {
            }
        }

        return defaultLocation;
    }

    /**
     * Returns the application locale
     *
     * @return The application locale
     * @pre none
     * @post none
     */
    public String getLocale() {
        return getResources().getString(R.string.locale);
    }

    /**
     * Returns the channel being used
     *
     * @return The channel identity
     * @pre none
     * @post none
     */
    public synchronized String getChannelId() {
        return getResources().getString(R.string.channelId);
    }

    /**
     * Returns a value indicating if this is the classic app.
     *
     * @return The value indicating if this is the classic app.
     * @pre none
     * @post none
     */
    public boolean isVerticalClassic() {
        boolean _return = false;

        try {
            // A build without the isClassic resource is treated as non-classic.
            _return = getResources().getBoolean(R.bool.isClassic);
        } catch (Resources.NotFoundException nfe) {
        }

        return _return;
    }

    /**
     * Returns the vertical header identities.
     *
     * @return The vertical header identities.
     * @pre none
     * @post none
     */
    public int[] getVerticalHeaderIds() {
        return getResources().getIntArray(R.array.verticalHeaderIds);
    }

    /**
     * Returns the enabled vertical header identities
     * @return The vertical header identities that are enabled.
     * @pre none
     * @post none
     */
    public int[] getEnabledVerticalHeaderIds() {
        // This uses two passes: collect the enabled ids into a full-size array, then copy the
        // first c entries. Source order is kept. For example, ids {3, 5, 7} with 5 disabled give
        // {3, 7}. An empty id array gives an empty result.
        int[] vhids = getVerticalHeaderIds();
        int[] evhids = new int[vhids.length];

        int c = 0;
        for(int i=0; i<vhids.length; i++) {
            if(isVerticalHeaderEnabled(vhids[i])) {
                evhids[c++] = vhids[i];
            }
        }

        int[] _return = new int[c];
        System.arraycopy(evhids, 0, _return, 0, c);

        return _return;
    }

    /**
     * Returns the width of the screen in pixels.
     *
     * @return The number of pixels accross the screen.
     * @pre none
     * @post none
     */
    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns the phone helper object
     *
     * @return The PhoneHelper object.
     * @pre none
     * @post none
     */
    public synchronized PhoneHelper getPhoneHelper() {
        if (phoneHelper == null) {
            phoneHelper = new PhoneHelper(getResources().getString(R.string.countryCode));
        }

        return phoneHelper;
    }

    /**
     * Returns the log object
     *
     * @return The log object.
     * @pre none
     * @post none
     */
    public synchronized VerticalLog getLog() {
        if (log == null) {
            log = new VerticalLog(this);
        }

        return log;
    }

    /**
     * Returns the last location fix retrieved and stored in the application
     * object.
     *
     * @return The location.
     * @pre none
     * @post none
     */
    public Location getLocation() {
        return location;
    }

    /**
     * Sets the location of the last location fix
     *
     * @param location The location of the last location fix.
     * @pre none
     * @post location=location
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Returns the session manager, creating it on first use
     */
    public synchronized SessionManager getSessionManager() {
        // check if the session manager is already present
        if(mSessionManager==null) {
            mSessionManager = new SessionManager(this);
        }

        return mSessionManager;
    }

    /**
     * Returns the minimum distance between location updates.
     *
     * @return The minimum distance between location updates.
     * @pre none
     * @post none
     */
    public synchronized long getUpdateDistance() {
        // This is a fixed 250 metres and does not depend on the search distance setting.
        return GPSUPDATEDISTANCE;
    }

    /**
     * Returns the update time in milliseconds between location updates.
     *
     * @return The update time in milliseconds between location updates.
     * @pre none
     * @post none
     */
    public synchronized long getUpdateTime() {
        // A missing setting makes parseLong throw NumberFormatException, which leaves the -1
        // sentinel and falls through to DEFAULT_UPDATETIME (30000 ms).
        if (updateTime == -1) {
            try {
                updateTime = Long.parseLong(getDatabase().retreiveSetting(UPDATETIME));
            } catch (NumberFormatException nfe) {
            }
        }

        if (updateTime == -1) {
            updateTime = DEFAULT_UPDATETIME;
        }

        return updateTime;
    }

    /**
     * Sets the update time between location updates.
     *
     * @param updateTime The update time between location updates.
     * @pre none
     * @post updateTime=updateTime
     */
    public void setUpdateTime(long updateTime) {
        // The value -1 is kept only in memory, never written to the database.
        if (updateTime != -1) {
            getDatabase().saveSetting(UPDATETIME, String.valueOf(updateTime));
        }

        this.updateTime = updateTime;
    }

    /**
     * Returns the minimum distance between location updates.
     *
     * @return The minimum distance between location updates.
     * @pre none
     * @post none
     */
    public int getMinSearchDistance() {
        return MIN_SEARCH_DISTANCE;
    }

    /**
     * Returns the maximum distance between location updates.
     *
     * @return The maximum distance between location updates.
     * @pre none
     * @post none
     */
    public int getMaxSearchDistance() {
        return MAX_SEARCH_DISTANCE;
    }

    /**
     * Returns the distance in metres between location updates.
     *
     * @return The distance in metres between location updates.
     * @pre none
     * @post none
     */
    public synchronized int getSearchDistance() {
        // The classic app always uses 2000 m. This overrides both the cached value and anything
        // passed to setSearchDistance, on every call.
        if (isVerticalClassic()) {
            searchDistance = DEFAULT_SEARCHDISTANCE_CLASSIC;
        } else {
            if (searchDistance == -1) {
                try {
                    searchDistance = Integer.parseInt(getDatabase().retreiveSetting(SEARCHDISTANCE));
                } catch (NumberFormatException nfe) {
                }
            }

            // A missing or unparsable setting falls back to 100 m. MIN_SEARCH_DISTANCE and
            // MAX_SEARCH_DISTANCE are not applied to the stored value here.
            if (searchDistance == -1) {
                searchDistance = DEFAULT_SEARCHDISTANCE;
            }
        }

        return searchDistance;
    }

    /**
     * Sets the distance in metres between location updates.
     *
     * @param searchDistance The distance in metres between location updates.
     * @pre none
     * @post searchDistance=searchDistance
     */
    public void setSearchDistance(int searchDistance) {
        // As with the update time, -1 is not written to the database.
        if (searchDistance != -1) {
            getDatabase().saveSetting(SEARCHDISTANCE, String.valueOf(searchDistance));
        }

        this.searchDistance = searchDistance;
    }

    /**
     * Returns a value indicating if a tab is enabled.
     *
     * @return The value indicating if the tab is enabled.
     * @pre none
     * @post none
     */
    public boolean isVerticalHeaderEnabled(int verticalHeaderId) {
        boolean _return = true;

        // Id -1 is always enabled. Otherwise a tab is disabled only by a stored value that is
        // present and not "true" (case-insensitive). A missing setting means enabled.
        if (verticalHeaderId != -1) {
            String v = getDatabase().retreiveSetting(PREFIX_VERTICALHEADER + verticalHeaderId);
            if((v != null) && !Boolean.parseBoolean(v)) {
                _return = false;
            }
        }

        return _return;
    }

    /**
     * Sets a value indicating if a tab is enabled.
     *
     * @return none
     * @pre none
     * @post none
     */
    public void saveTabOption(int verticalHeaderId, boolean isChecked) {
        getDatabase().saveSetting(PREFIX_VERTICALHEADER + verticalHeaderId, String.valueOf(isChecked));
    }

    /**
     * Sets the last refinement updated date.
     *
     * @return none
     * @pre none
     * @post none
     */
    public void saveRefinementOption(String lastUpdatedDate) {
        getDatabase().saveSetting(REFINEMENT, lastUpdatedDate);
    }

    /**
     * Returns the tab name.
     *
     * @param index The tab index (0, 1 etc.)
     * @return The value of the search type.
     * @pre none
     * @post none
     */
    public String getTabName(int index) {
        // only fetch the tab names once
        if (tabNames==null) {
            // Tab names are fetched once, one per header id, from resources named tab1SearchType,
            // tab2SearchType and so on. An index past the end returns "".
            int[] vhids = getVerticalHeaderIds();
            tabNames = new String[vhids.length];

            for (int i=0; i<vhids.length; i++) {
                tabNames[i] = getTabName("tab" + (i + 1) + "SearchType");
            }
        }

        return index<tabNames.length ? tabNames[index] : "";
    }

    /**
     * Gets the tab label for the specified tab index
     * @param id The application resource identity
     * @return The tab label.
     * @pre none
     * @post none
     */
    private String getTabName(String id) {
        // create return object
        String value = "UNKNOWN";

        // The lookup goes by field name through reflection, so a build without the resource still
        // compiles and the name is "UNKNOWN".
        try {
            // get the actual resource
            Field f  =  R.string.class.getField(id);
            // get the resource identity
            int stringId = f.getInt(null);
            // grab the string from the resources
            value =  getResources().getString(stringId);
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * @return the number of pixels a finger can move before a long click
     *  event is not raised.
     */
    public int getMoveThreshold() {
        // The computed threshold is cached on first use, so later screen size changes do not
        // update it.
        if(moveThreshold == -1) {
            moveThreshold = calculateMoveThreshold();
        }

        return moveThreshold;
    }

    /**
     * Calculate the number of pixels a finger can move before a long click
     * event is not raised.
     *
     * @return The number of pixels.
     */
    private int calculateMoveThreshold() {
        // create return object
        int _return;

        // determine the size of the screen
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The threshold is 10% of width plus height. For example, 480 x 800 gives (480 + 800) / 10
        // = 128 pixels.
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // max move threshold is 10%
        _return = (screenWidth + screenHeight) / 10;

        // return max threshold in pixels
        return _return;
    }

    /**
     * Check refinement task to execute or not
     *
     * @return whether the refinement task to execute.
     */
    public boolean isRefineSupport()
    {
        // Refinement counts as supported only when a last-updated date is stored and is not empty.
        return (getRefineLastUpdatedDate() == null ? false : ! getRefineLastUpdatedDate().equals(""));
    }

    /**
     * Check whether application is native
     *
     * @return whether the application is native
     */
    public boolean isNative()
    {
        try
        {
            // This uses reflection, so builds without an isNative string resource report false
            // instead of failing to compile.
            Field f  =  R.string.class.getField("isNative");
            int resId = f.getInt(null);
            return 	Boolean.parseBoolean(getString(resId));
        }
        catch (Exception ignore)
        {
            ignore.printStackTrace();
            return false;
        }


    }

    /**
     * Returns last updated date of the refinements
     * @return String
     */
    public String getRefineLastUpdatedDate()
    {
        return getDatabase().retreiveSetting(REFINEMENT);
    }

    /**
     * Returns Refinement Task
     *
     */
    public RefinementTask getRefineTask()
    {
        if (refineTask == null)
        {
            // The task is created once, with the date and enabled tabs as they are at that moment.
            // Later changes to either do not reach an existing task.
            refineTask = new RefinementTask(this, getRefineLastUpdatedDate(), getEnabledVerticalHeaderIds());
        }
        return refineTask;
    }

    /**
     * Gets the refine text
     *
     * @pre none
     * @post none
     */
    public String getRefineText()
    {
        if (refineText == null)
        {
            // If nothing is stored, the cache stays null and the database is read again on every
            // call. Callers get "" rather than null.
            refineText = getDatabase().retreiveSetting(REFINEMENT_TEXT);
        }
        return (null == refineText ? "" : refineText);
    }

    /**
     * Sets the refine text
     *
     * @pre none
     * @post none
     */
    public void setRefineText(String refineText)
    {
        // The cache is updated before the database write, so getRefineText returns the new value
        // at once.
        this.refineText = refineText;
        getDatabase().saveSetting(REFINEMENT_TEXT, this.refineText);
    }

    /**
     * Gets the id of refine text in database
     * @return the id of the refine option of the text refinement group
     * @pre none
     * @post none
     */
    public long getRefineTextId()
    {
        // If no text option exists, the -1 sentinel stays and the query repeats on the next call.
        // The cursor is always closed after the first row is read.
        if (refineTextId == -1)
        {
            // refinement group type 0 is the text type
            long groupId = getDatabase().getRefineGroupIdByType(RefineGroupTable.TEXTFIELD);
            Cursor c = getDatabase().getRefineOptionsByGroupId(groupId);
            if (c.moveToFirst())
            {
                refineTextId = c.getLong(c.getColumnIndex("_id"));
            }
            c.close();
        }
        return refineTextId;
    }

    /**
     * Gets the refine ids which is already selected
     * @return the ids of the refine options which are checked by the user.
     * @pre none
     * @post none
     */
    public String[] getRefineIds()
    {
        if (refineIds == null)
        {
            // The value is cached until setRefineIds replaces it. The database is not read again
            // while the cache is non-null.
            refineIds = getDatabase().getRefineOptionIdsByCheckedStatus(RefineGroupTable.MULTICHOICE,true);
        }
        return refineIds;
    }

    /**
     * Sets the refine ids which is already selected
     * @pre none
     */
    public void setRefineIds(String[] refineIds)
    {
        // This replaces only the in-memory cache. Nothing is written to the database.
        this.refineIds = refineIds;
    }

    /**
     * Tests if there are some additional information available at the application launch.
     *
     * @return The value indicating if there are some additional information.
     * @pre none
     * @post none
     */
    public synchronized boolean hasExtra() {
        if (hasExtra==null) {
            try {
                // Only the existence of the extrainfo layout field is checked. The result is
                // cached for the life of the process.
                R.layout.class.getField("extrainfo").getInt(null);
                hasExtra = true;
            } catch (Exception e) {
                hasExtra = false;
            }
        }

        return hasExtra;
    }

    /**
     * Set whether the application installs for the first time
     */
    public void setNewInstalled(boolean isNewInstalled) {
        this.newInstalled = isNewInstalled;
    }

    /**
     * Get whether the application installs for the first time.
     */
    public boolean isNewInstalled() {
        return newInstalled;
    }

    /**
     * Check phone number call is supported or not
     * @return true: if call is supported; otherwise: false
     */
    public boolean isSupportPhoneCall()
    {
        TelephonyManager tMan = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

        int ph = tMan.getPhoneType();

        // Any phone type other than NONE, including CDMA, GSM and SIP, counts as able to place
        // calls.
        if (ph != TelephonyManager.PHONE_TYPE_NONE)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
