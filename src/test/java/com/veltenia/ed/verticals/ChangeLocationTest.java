/*
 * Checks the place-picking screen under Robolectric, against the local directory server started
 * once for the class. launch starts the launcher, builds the home screen from the intent the
 * launcher started, and waits until first-run setup is done. map builds a map activity for a
 * search intent, waits for it to finish, and builds the map it started. open asserts that an
 * intent targets the place screen, then builds that screen. A screen's result is returned by
 * passing its result code and intent to receiveResult on the activity that asked for it.
 */
package com.veltenia.ed.verticals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltenia.ed.verticals.adapter.SuggestionAdapter;
import com.veltenia.ed.verticals.intents.ShowResultsIntent;
import com.veltenia.edsa.SearchActivity;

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

@RunWith(RobolectricTestRunner.class)
public class ChangeLocationTest {

	@BeforeClass
	public static void server() {
		TestSupport.startServer();
	}

	private HomeScreenActivity launch() {
		SearchActivity launcher = Robolectric.buildActivity(SearchActivity.class).setup().get();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		VerticalApplication application = (VerticalApplication) home.getApplication();
		// The tests type place text right after launch, so first-run work must be done before they
		// read any suggestion rows.
		TestSupport.waitUntil("suggestions", () -> !application.firstRun());
		return home;
	}

	/** Runs a search on the map and follows it to the map that shows its results. */
	private NewVerticalMapActivity map(Intent search) {
		NewVerticalMapActivity searching = Robolectric.buildActivity(NewVerticalMapActivity.class, search).setup().get();
		// The searching map finishes once its search is done and starts the map that shows the
		// results, so the second build uses that started intent.
		TestSupport.waitUntil("search", () -> searching.isFinishing());
		return Robolectric.buildActivity(NewVerticalMapActivity.class,
				shadowOf(searching).getNextStartedActivity()).setup().get();
	}

	private ChangeLocationActivity open(Intent intent) {
		assertEquals(ChangeLocationActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ChangeLocationActivity.class, intent).setup().get();
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every adapter item is cast to SuggestionAdapter.Entry; any other item type fails the
			// test with a ClassCastException.
			rows.add(((SuggestionAdapter.Entry) list.getAdapter().getItem(i)).getText());
		}
		return rows;
	}

	@Test
	public void aTownChosenFromTheSuggestionsIsSearchedOnTheMap() {
		HomeScreenActivity home = launch();
		((EditText) home.findViewById(R.id.typeinput)).setText("Tandlæge");
		((EditText) home.findViewById(R.id.locationinput)).setText("Aarhus");
		home.findViewById(R.id.search).performClick();
		NewVerticalMapActivity map = map(shadowOf(home).getNextStartedActivity());

		// the map's header opens the search screen, which picks the place in this build
		map.findViewById(R.id.changelocation).performClick();
		Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
		ChangeLocationActivity screen = open(request);
		EditText where = (EditText) screen.findViewById(R.id.locationinput);
		ListView list = (ListView) screen.findViewById(R.id.locationsuggestions);
		where.setText("Aa");
		// Suggestions arrive asynchronously; the test waits for Aalborg, the last expected row,
		// before checking the order.
		TestSupport.waitUntil("town suggestions", () -> rows(list).contains("Aalborg"));
		// The order matters: the row clicked at position 1 is Aalborg.
		assertEquals(Arrays.asList("Aarhus", "Aalborg"), rows(list));
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(1, null, list), 1, adapter.getItemId(1));
		// Picking a row puts its text in the field followed by a space, so the field reads
		// "Aalborg ".
		assertEquals("Aalborg ", where.getText().toString());
		screen.findViewById(R.id.locationsearchbutton).performClick();

		// Counting earlier searches first makes get(searches) the one request that this result
		// triggers.
		int searches = DirectoryServer.getRequests("search").size();
		shadowOf(map).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		NewVerticalMapActivity results = map(shadowOf(map).getNextStartedActivity());
		// The trailing space from the picked row is gone by the time the place reaches the server.
		assertEquals(Arrays.asList("Aalborg"), DirectoryServer.getRequests("search").get(searches).get("locations"));
		assertEquals("Aalborg", ((TextView) results.findViewById(R.id.searchLocation)).getText().toString());
		// Reads the stored results through the batch id in the results map's intent; the cursor is
		// closed after counting.
		Cursor shown = ((VerticalApplication) results.getApplication()).getDatabase()
				.selectSearchResults("yp", ShowResultsIntent.getSearchBatchId(results.getIntent()));
		assertEquals(5, shown.getCount()); // Aalborg's five listings
		shown.close();
	}

	@Test
	public void aPlaceFromTheSearchScreenIsSearchedWithTheHomeScreensWhat() {
		HomeScreenActivity home = launch();
		((EditText) home.findViewById(R.id.typeinput)).setText("Pizzeria");
		// On the home screen, the search key opens the place screen for a result instead of
		// searching at once.
		home.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		ChangeLocationActivity screen = open(request);
		((EditText) screen.findViewById(R.id.locationinput)).setText("Odense");
		screen.findViewById(R.id.locationsearchbutton).performClick();

		shadowOf(home).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		map(shadowOf(home).getNextStartedActivity());
		List<Map<String, List<String>>> searches = DirectoryServer.getRequests("search");
		// The last request is the one just made, and it keeps the home screen's keyword.
		assertEquals(Arrays.asList("Pizzeria"), searches.get(searches.size() - 1).get("keywords"));
		assertEquals(Arrays.asList("Odense"), searches.get(searches.size() - 1).get("locations"));
	}

	@Test
	public void anEmptySearchStartsNothing() {
		HomeScreenActivity home = launch();
		home.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		ChangeLocationActivity screen = open(shadowOf(home).getNextStartedActivityForResult().intent);
		((EditText) screen.findViewById(R.id.locationinput)).setText("");
		screen.findViewById(R.id.locationsearchbutton).performClick();
		// The screen neither finishes nor sets a result intent, so the caller gets nothing to
		// search.
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getResultIntent());
	}
}
