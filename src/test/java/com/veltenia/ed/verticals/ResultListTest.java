/*
 * Tests the result list and the details screens opened from it, against the local directory
 * server. The tests cover listing order, paging through a footer row, stepping between listings
 * from the details menu, hiding of empty fields and menu items, and a widget search that sends the
 * device's position. Helpers move through the screens as a user would, building each activity from
 * the intent its predecessor started. They read rows through the adapter and menus through a fresh
 * RoboMenu, so no test needs the activities shown on screen.
 */
package com.veltenia.ed.verticals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import localserver.DirectoryServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultListTest {

	@BeforeClass
	public static void server() {
		TestSupport.startServer();
	}

	/** From the launcher, a search on the home screen; returns the map once it shows the results. */
	private NewVerticalMapActivity searchOnMap(String what, String where) {
		HomeScreenActivity home = TestSupport.registeredHome();
		((EditText) home.findViewById(R.id.typeinput)).setText(what);
		((EditText) home.findViewById(R.id.locationinput)).setText(where);
		home.findViewById(R.id.search).performClick();
		NewVerticalMapActivity searching = Robolectric.buildActivity(NewVerticalMapActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		Intent[] shown = new Intent[1];
		TestSupport.waitUntil("the map's search", () -> (shown[0] = shadowOf(searching).getNextStartedActivity()) != null);
		// Unlike the map helpers in the other tests, this returns right after setup without any
		// further wait.
		return Robolectric.buildActivity(NewVerticalMapActivity.class, shown[0]).setup().get();
	}

	/** The result list that the map's list button opens. */
	private HomeActivity listOf(String what, String where) {
		NewVerticalMapActivity map = searchOnMap(what, where);
		map.findViewById(R.id.showList).performClick();
		// The list button only records the intent, so the list screen is built from it here.
		return Robolectric.buildActivity(HomeActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
	}

	/** The details screen that a tap on a list row, or a details menu item, opens. */
	private static DetailsActivity detailsOpenedBy(Activity from) {
		Intent details = shadowOf(from).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		return Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
	}

	private static DetailsActivity openRow(HomeActivity list, int position) {
		ListView rows = (ListView) list.findViewById(R.id.resultslist);
		// The row view comes from the adapter rather than getChildAt, because a list that is only
		// set up and not made visible has laid out no children.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getAdapter().getItemId(position));
		return detailsOpenedBy(list);
	}

	/** The details menu as it is shown. */
	private static Menu menuOf(DetailsActivity details) {
		// The activity's own create and prepare callbacks fill a fresh RoboMenu, so item
		// visibility is what the prepare step decides.
		Menu menu = new RoboMenu(details);
		details.onCreateOptionsMenu(menu);
		details.onPrepareOptionsMenu(menu);
		return menu;
	}

	private static String shown(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		// Returns null for a hidden view, unlike an empty string, so a test can tell a hidden
		// field from an empty one.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private static List<String> titles(ListView rows) {
		List<String> titles = new ArrayList<String>();
		// The footer rows are subtracted so a loading row is never read as a title; with 10
		// results and one footer, positions 0 to 9 are read.
		for (int i = 0; i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
			titles.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.resulttitle)).getText().toString());
		}
		return titles;
	}

	@Test
	public void showListListsTheStoredResultsInTheServersOrderAndARowOpensItsDetails() {
		HomeActivity list = listOf("Tandlæge", "Aarhus");

		ListView rows = (ListView) list.findViewById(R.id.resultslist);
		assertEquals(Arrays.asList("1. Tandlægerne Søndergade", "2. Aarhus Tandklinik", "3. Tandlæge Birgitte Holm"),
				titles(rows));
		// With all three results on one page, no loading footer is added.
		assertEquals(0, rows.getFooterViewsCount());

		assertEquals("Tandlæge Birgitte Holm", shown(openRow(list, 2), R.id.detailtitle));
	}

	@Test
	public void aSearchWithMoreHitsThanAPageListsTheNextPageOnceTheListsEndIsReached() {
		// An empty trade searches everything in Aarhus, which is more than one page holds.
		HomeActivity list = listOf("", "Aarhus");
		ListView rows = (ListView) list.findViewById(R.id.resultslist);
		List<String> firstPage = titles(rows);
		assertEquals(10, firstPage.size());
		assertEquals(1, rows.getFooterViewsCount());

		// Position 10 comes right after the ten results, so it is the footer row.
		View footer = rows.getAdapter().getView(10, null, rows);
		// The footer has no real item id, so -1 is passed.
		rows.performItemClick(footer, 10, -1);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.loading).getVisibility());
		// The footer is removed once the next page arrives, which is the end of the results here.
		TestSupport.waitUntil("the next page", () -> rows.getFooterViewsCount() == 0);

		List<String> all = Arrays.asList("1. Bageriet Søndergade", "2. Blomsterhjørnet", "3. Pizzeria Bella Vista",
				"4. Tandlægerne Søndergade", "5. Salon Saks & Stil", "6. Nørre Bageri", "7. Advokatfirmaet Holm & Krogh",
				"8. VVS-Eksperten Aarhus", "9. Aarhus Tandklinik", "10. Frisør Lokken", "11. Aarhus VVS & El",
				"12. Pizzeria Napoli", "13. Tandlæge Birgitte Holm", "14. Aarhus El-Service");
		assertEquals(all.subList(0, 10), firstPage);
		// The second page continues the numbering at 11, and the list now holds all 14 titles in
		// the server's order.
		assertEquals(all, titles(rows));
		List<Map<String, List<String>>> searches = DirectoryServer.getRequests("search");
		// The page request asks for page 2 and repeats the original location.
		assertEquals(Arrays.asList("2"), searches.get(searches.size() - 1).get("pageNumber"));
		assertEquals(Arrays.asList("Aarhus"), searches.get(searches.size() - 1).get("locations"));
	}

	@Test
	public void aListingsDetailsStepToTheNextAndPreviousListingOfTheSearch() {
		DetailsActivity first = openRow(listOf("Tandlæge", "Aarhus"), 0);
		assertEquals("Tandlægerne Søndergade", shown(first, R.id.detailtitle));
		assertEquals("Akut tandpine? Ring i dag\nMan-fre 8-16", shown(first, R.id.detailextra));
		// A new menu is built for each check, so every assertion sees a freshly prepared
		// visibility.
		assertFalse(menuOf(first).findItem(R.id.menuprev).isVisible());
		assertTrue(menuOf(first).findItem(R.id.menunext).isVisible());

		// Next opens the second listing's details and finishes the first screen, so stepping
		// replaces the screen rather than stacking it.
		assertTrue(shadowOf(first).clickMenuItem(R.id.menunext));
		DetailsActivity second = detailsOpenedBy(first);
		assertTrue(first.isFinishing());
		assertEquals("Aarhus Tandklinik", shown(second, R.id.detailtitle));
		assertTrue(menuOf(second).findItem(R.id.menuprev).isVisible());

		assertTrue(shadowOf(second).clickMenuItem(R.id.menuprev));
		assertEquals("Tandlægerne Søndergade", shown(detailsOpenedBy(second), R.id.detailtitle));
	}

	@Test
	public void aListingWithoutTextsOrPhoneShowsNoExtraBlockAndOffersNoCall() {
		DetailsActivity details = openRow(listOf("Blomster", "Vejle"), 0);
		assertEquals("Vejle Blomster", shown(details, R.id.detailtitle));
		assertNull(shown(details, R.id.detailextra));
		// This search has a single result, so the next item is hidden along with the call item.
		assertFalse(menuOf(details).findItem(R.id.menunext).isVisible());
		assertFalse(menuOf(details).findItem(R.id.call).isVisible());
		assertNull(shown(details, R.id.detailphonenumber));
	}

	@Test
	public void widgetSearchNearTheDeviceListsWhatTheServerFindsThere() {
		// The device has a GPS fix in Odense; the app takes it in while its map is open.
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// A GPS position in Odense, stamped with the current time and marked accurate to 20 m.
		Location odense = new Location(LocationManager.GPS_PROVIDER);
		odense.setLatitude(55.3959);
		odense.setLongitude(10.3883);
		odense.setAccuracy(20);
		odense.setTime(System.currentTimeMillis());
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, odense);
		// The result of this search is not needed; opening the map is how the app takes in the
		// Odense position, as the comment above says.
		searchOnMap("Tandlæge", "Aarhus");

		WidgetSearchActivity widget = Robolectric.buildActivity(WidgetSearchActivity.class).setup().get();
		// The widget asks for the search term in a dialog; the text is typed into its view and
		// confirmed.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Pizzeria");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the confirmation start the list screen before its intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// As on the map, this first list screen runs the search and then starts a second list
		// screen with the results.
		HomeActivity searching = Robolectric.buildActivity(HomeActivity.class,
				shadowOf(widget).getNextStartedActivity()).setup().get();
		Intent[] shown = new Intent[1];
		TestSupport.waitUntil("the list's search", () -> (shown[0] = shadowOf(searching).getNextStartedActivity()) != null);
		HomeActivity list = Robolectric.buildActivity(HomeActivity.class, shown[0]).setup().get();

		List<Map<String, List<String>>> searches = DirectoryServer.getRequests("search");
		// The request carries the device's latitude rather than a typed place, and the server
		// answers with three pizzerias.
		assertEquals(Arrays.asList("55.3959"), searches.get(searches.size() - 1).get("latitude"));
		assertEquals(Arrays.asList("1. Pizzeria Roma", "2. Pizzeria Napoli", "3. Pizzeria Bella Vista"),
				titles((ListView) list.findViewById(R.id.resultslist)));
	}
}
