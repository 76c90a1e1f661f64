/*
 * Exercises three ways into the app from outside its own screens: the home-screen widget, the
 * system search's suggestion provider and the timed sending of the session log, all against the
 * local server. Before each test a GPS fix in Aarhus is set, and the tests then play the system's
 * part by hand, sending the widget broadcast, querying suggestions, building the picked-suggestion
 * intent and firing alarms. Searches are checked through the request parameters the server
 * recorded, and screens through the listing names in the result list. The helpers follow the chain
 * of started activities, building each one from the intent the one before it started.
 */
package com.veltenia.ed.verticals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltenia.ed.verticals.log.LogInfo;
import com.veltenia.ed.verticals.util.SessionManager;
import com.veltenia.ed.verticals.widget.EDWidgetProvider;
import com.veltenia.edsa.SearchActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import localserver.DirectoryServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 16: the home-screen widget, the search-suggestion provider and the session log. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderLogTest {

	/**
	 * The Robolectric application for the current test, set in locationFix before each test and
	 * used by the helpers for services, strings and the application id.
	 */
	private VerticalApplication application;

	@BeforeClass
	public static void server() {
		TestSupport.startServer();
	}

	/** The phone has a current GPS fix in Aarhus centre. */
	@Before
	public void locationFix() {
		application = (VerticalApplication) RuntimeEnvironment.getApplication();
		// The fix is dated now with 20 m accuracy, so the app can use it as the current position;
		// tests that need no position or another one change it afterwards.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(56.1567);
		fix.setLongitude(10.2108);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	public void widgetQuickSearchListsTheTradeNearTheCurrentLocation() {
		Intent popup = tapWidget("action=1");
		WidgetSearchActivity widgetSearch = Robolectric.buildActivity(WidgetSearchActivity.class, popup).setup().get();
		// The widget's popup is an alert dialog whose view is the text field that takes the trade.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Tandlæge");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The OK button finishes the popup, which then starts the home screen with the typed
		// trade.
		TestSupport.waitUntil("the dialog's OK", () -> widgetSearch.isFinishing());

		// not registered yet: the home screen registers first, then the list searches
		List<String> rows = listResults(shadowOf(widgetSearch).getNextStartedActivity());
		Map<String, List<String>> search = lastSearch();
		assertEquals(Arrays.asList("Tandlæge"), search.get("keywords"));
		// The latitude sent is that of the GPS fix, because the widget searches near the device,
		// not at a typed place.
		assertEquals(Arrays.asList("56.1567"), search.get("latitude"));
		assertEquals(Arrays.asList("widgetTextField"), search.get("context"));
		// the Tandlæge listings within the search distance (100 km), nearest first
		assertEquals(Arrays.asList("Tandlægerne Søndergade", "Aarhus Tandklinik", "Tandlæge Birgitte Holm",
				"Tandlægerne i Vejle", "Odense Tandlægecenter"), rows);
	}

	@Test
	public void widgetVerticalButtonSearchesAndListsItsVertical() {
		// The tap string names the button with category 40; the search then sends 40 as
		// verticalHeaderIds and the matching header string as keywords.
		List<String> rows = listResults(tapWidget("action=2&category=40"));
		Map<String, List<String>> search = lastSearch();
		assertEquals(Arrays.asList("40"), search.get("verticalHeaderIds"));
		assertEquals(Arrays.asList(application.getString(R.string.widgetVerticalHeader40)), search.get("keywords"));
		assertEquals("Tandlægerne Søndergade", rows.get(0));
	}

	@Test
	public void aWidgetButtonWithNoKnownPositionSearchesWhereTheDeviceIsOnceItsPositionArrives() {
		LocationManager locations = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
		// Clearing the last known fix leaves the app without a position, so it shows a waiting
		// dialog instead of searching.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		HomeActivity searching = registered(tapWidget("action=2&category=40"));
		ProgressDialog looking = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(looking.isShowing());
		assertEquals(application.getString(R.string.lockingLocation), shadowOf(looking).getMessage().toString());

		Location odense = new Location(LocationManager.GPS_PROVIDER);
		odense.setLatitude(55.3959);
		odense.setLongitude(10.3883);
		odense.setAccuracy(20);
		odense.setTime(System.currentTimeMillis());
		// The simulated update reaches the app's location listeners; the search that follows uses
		// Odense's latitude, and the nearest listing changes to match.
		shadowOf(locations).simulateLocation(odense);
		List<String> rows = listedBy(searching);
		assertFalse(looking.isShowing());
		assertEquals(Arrays.asList("55.3959"), lastSearch().get("latitude"));
		assertEquals("Odense Tandlægecenter", rows.get(0));
	}

	@Test
	public void aWidgetButtonWithTheLocationServicesOffOffersTheirSettings() {
		// With location turned off the app shows its message about disabled location services
		// instead of waiting for a fix.
		shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		registered(tapWidget("action=2&category=40"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(application.getString(R.string.msgLocationServicesDisabled), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void systemSearchGetsTheStoredResultsAndCategoriesThatMatch() throws Exception {
		// Suggestions are drawn from stored results, so a map search has to run before any query.
		searchOnMap();
		assertEquals(new HashSet<String>(Arrays.asList("Tandlægerne Søndergade", "Tandlæge Birgitte Holm", "Tandlæge")),
				new HashSet<String>(suggestions("Tand")));
		// A query matching nothing stored gives an empty list.
		assertEquals(new ArrayList<String>(), suggestions("Pizz"));
	}

	@Test
	public void aSuggestionPickedInThePhonesSearchOpensItsListingOrListsItsCategory() throws Exception {
		searchOnMap();
		// A picked listing goes through the search activity straight to that listing's details.
		SearchActivity listing = Robolectric.buildActivity(SearchActivity.class,
				pickedSuggestion("Tand", "Tandlægerne Søndergade")).setup().get();
		Intent details = shadowOf(listing).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		DetailsActivity shown = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
		assertEquals("Tandlægerne Søndergade", ((TextView) shown.findViewById(R.id.detailtitle)).getText().toString());

		// A picked category instead runs a new search whose context is the phone global-search
		// page.
		SearchActivity category = Robolectric.buildActivity(SearchActivity.class, pickedSuggestion("Tand", "Tandlæge")).setup().get();
		HomeActivity searching = Robolectric.buildActivity(HomeActivity.class,
				shadowOf(category).getNextStartedActivity()).setup().get();
		assertEquals("Tandlægerne Søndergade", listedBy(searching).get(0));
		assertEquals(Arrays.asList("Tandlæge"), lastSearch().get("keywords"));
		assertEquals(Arrays.asList(LogInfo.PAGE_PHONE_GLOBAL_SEARCH), lastSearch().get("context"));
	}

	@Test
	public void afterASearchAndAPauseTheSessionLogReachesTheServer() throws Exception {
		ActivityController<NewVerticalMapActivity> map = searchOnMap();
		// The log sent after the search has to arrive before the session part starts; logEntry
		// matches only entries under this application id.
		TestSupport.waitUntil("the log sent after the search", () -> logEntry("8500") != null);
		// the system search asks the provider, which logs what it published (action 7030)
		suggestions("Tand");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));

		map.pause();
		map.resume();
		assertNull("back in front, the session log is called off", alarms.peekNextScheduledAlarm());
		map.pause();
		assertNull(logEntry("7030"));
		// The first alarm fires while the session is still fresh; the second fires after the last
		// access has been dated back.
		fireNextAlarm(alarms);
		// five minutes pass with the user away, so the session ends (the session manager reads the
		// wall clock, which Robolectric does not move: its last access is dated back instead)
		SessionManager session = application.getSessionManager();
		Field lastAccessed = SessionManager.class.getDeclaredField("lastAccessed");
		lastAccessed.setAccessible(true);
		// Takes 5 * 60 * 1000 = 300000 ms off the stored last access.
		lastAccessed.setLong(session, lastAccessed.getLong(session) - 5 * 60 * 1000);
		fireNextAlarm(alarms);

		// A one-slot array lets the lambda keep the entry it found, since a lambda cannot assign a
		// local variable.
		DirectoryServer.LogEntry[] found = new DirectoryServer.LogEntry[1];
		TestSupport.waitUntil("the session log", () -> (found[0] = logEntry("7030")) != null);
		assertEquals("Tand", found[0].extraParameters.get(0));
		// The second extra parameter is a comma-separated list; it is split so the items can be
		// compared in order.
		assertEquals(Arrays.asList("L01", "L03"), Arrays.asList(found[0].extraParameters.get(1).split(",")));
	}

	/**
	 * A tap on the widget, once it is placed: the broadcast the tapped view's PendingIntent carries on a
	 * device, delivered to the widget's receiver. (Robolectric keeps the Intent the provider reuses for
	 * all its PendingIntents by reference, where a device copies it, and registers manifest receivers
	 * without their data filters, so the tap itself is played here as the device plays it.)
	 */
	private Intent tapWidget(String action) {
		// Places a widget for the provider before the tap, as on a home screen.
		shadowOf(AppWidgetManager.getInstance(application)).createWidget(EDWidgetProvider.class, R.layout.widget_layout);
		// The provider is called directly with the tap broadcast, whose data URI carries the
		// package name as opco followed by the button's parameters.
		new EDWidgetProvider().onReceive(application, new Intent("WIDGET_ACTION",
				Uri.parse("vertical://?opco=" + application.getPackageName() + "&" + action)));
		// The provider starts its activity from the application context, so the application's
		// shadow records it.
		return shadowOf(application).getNextStartedActivity();
	}

	/** Follows a search the widget started until its result list shows; gives the listings' names. */
	private List<String> listResults(Intent registerAndSearch) {
		return listedBy(registered(registerAndSearch));
	}

	/** The list screen that runs the widget's search, once the home screen has registered. */
	private static HomeActivity registered(Intent registerAndSearch) {
		// The widget's intent must open the home screen; the test fails if it names any other
		// activity.
		assertEquals(HomeScreenActivity.class.getName(), registerAndSearch.getComponent().getClassName());
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, registerAndSearch).setup().get();
		Intent[] next = new Intent[1];
		// The home screen starts its next activity only after registering, so the queue is polled;
		// getNextStartedActivity removes the intent it returns, which is why the array keeps it.
		TestSupport.waitUntil("registration", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
	}

	private static List<String> listedBy(HomeActivity searching) {
		Intent[] next = new Intent[1];
		// The searching list screen starts a second HomeActivity carrying the results, and that
		// second screen is built and read.
		TestSupport.waitUntil("the search", () -> (next[0] = shadowOf(searching).getNextStartedActivity()) != null);
		HomeActivity list = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.resultslist);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each item of the cursor-backed adapter is the cursor moved to that row, so
			// DisplayName is read from it directly.
			Cursor row = (Cursor) rows.getAdapter().getItem(i);
			names.add(row.getString(row.getColumnIndex("DisplayName")));
		}
		return names;
	}

	private static Map<String, List<String>> lastSearch() {
		List<Map<String, List<String>>> searches = DirectoryServer.getRequests("search");
		// Expects at least one search already recorded; each caller runs a search first.
		return searches.get(searches.size() - 1);
	}

	/** From the launcher: Tandlæge in Aarhus, searched on the map; the results are stored. */
	private ActivityController<NewVerticalMapActivity> searchOnMap() {
		SearchActivity launcher = Robolectric.buildActivity(SearchActivity.class).setup().get();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		TestSupport.waitUntil("registration", () -> !application.firstRun());
		((EditText) home.findViewById(R.id.typeinput)).setText("Tandlæge");
		((EditText) home.findViewById(R.id.locationinput)).setText("Aarhus");
		home.findViewById(R.id.search).performClick();
		ActivityController<NewVerticalMapActivity> map = Robolectric.buildActivity(NewVerticalMapActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		// The map starts its results screen once its search is done, and that intent is only
		// waited for, not built.
		TestSupport.waitUntil("the search", () -> shadowOf(map.get()).getNextStartedActivity() != null);
		return map;
	}

	/**
	 * What the system search shows for a query: it reads the searchable the manifest names for the app
	 * and asks its provider (under Robolectric SearchManager holds no searchables, so it is read here).
	 */
	private List<String> suggestions(String query) throws Exception {
		Cursor cursor = ((SearchManager) application.getSystemService(Context.SEARCH_SERVICE)).getSuggestions(searchable(), query);
		List<String> texts = new ArrayList<String>();
		// moveToPosition returns false past the last row, which ends the loop without needing a
		// count.
		for (int i = 0; cursor.moveToPosition(i); i++) {
			texts.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		}
		cursor.close();
		return texts;
	}

	private SearchableInfo searchable() throws Exception {
		// Reads the searchable metadata from the manifest entry of SearchActivity; GET_META_DATA
		// is needed for the metadata to be loaded.
		return SearchableInfo.getActivityMetaData(application, application.getPackageManager()
				.getActivityInfo(new ComponentName(application, SearchActivity.class), PackageManager.GET_META_DATA), 0);
	}

	/** The intent the system search sends for the suggestion with this title, picked from those for a query. */
	private Intent pickedSuggestion(String query, String title) throws Exception {
		SearchableInfo searchable = searchable();
		Cursor cursor = ((SearchManager) application.getSystemService(Context.SEARCH_SERVICE)).getSuggestions(searchable, query);
		String dataId = null;
		for (int i = 0; cursor.moveToPosition(i); i++) {
			if (title.equals(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)))) {
				// If several rows share the title, the last one's data id is kept; if none
				// matches, dataId stays null.
				dataId = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
			}
		}
		cursor.close();
		// Builds the intent as the system does for a picked suggestion: the searchable's action,
		// its intent data with the encoded data id added after a slash, aimed at the search
		// activity, and the query as USER_QUERY.
		Intent intent = new Intent(searchable.getSuggestIntentAction(),
				Uri.parse(searchable.getSuggestIntentData() + "/" + Uri.encode(dataId)));
		intent.setComponent(searchable.getSearchActivity());
		intent.putExtra(SearchManager.USER_QUERY, query);
		return intent;
	}

	/** The system fires the alarm when its time comes. */
	private static void fireNextAlarm(ShadowAlarmManager alarms) {
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// The always-true wait just idles the main looper, so work the alarm posted runs before
		// returning.
		TestSupport.waitUntil("the alarm", () -> true);
	}

	private DirectoryServer.LogEntry logEntry(String actionId) {
		for (DirectoryServer.LogEntry entry : DirectoryServer.getLogEntries()) {
			// Matching on the application id as well ignores entries on the shared server that
			// were sent under another id.
			if (actionId.equals(entry.actionId) && application.getApplicationId().equals(entry.applicationId)) {
				return entry;
			}
		}
		// No match gives null, which the wait conditions treat as not arrived yet.
		return null;
	}
}

