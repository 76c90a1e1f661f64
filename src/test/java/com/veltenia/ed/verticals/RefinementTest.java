/*
 * Checks one refinement round trip against the local directory server. A search from the home
 * screen is refined on the refinement screen, the chosen option starts a new search carrying that
 * option's id, and the result list opens with the option's title. The launcher is built first
 * because it starts the home screen, and the search waits until registration is done and
 * refinements are supported. Each hop between screens is built by hand from the intent the
 * previous activity recorded.
 */
package com.veltenia.ed.verticals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltenia.edsa.SearchActivity;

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
public class RefinementTest {

	@BeforeClass
	public static void server() {
		TestSupport.startServer();
	}

	@Test
	public void refineOptionSearchesAgainWithItsIdAndTitlesTheList() {
		// The launcher only starts the home screen here; the home screen is then built from that
		// recorded intent.
		SearchActivity launcher = Robolectric.buildActivity(SearchActivity.class).setup().get();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		VerticalApplication application = (VerticalApplication) home.getApplication();
		// Searching before registration ends, or before refinement support is known, would leave
		// the refine menu unable to work as the test expects.
		TestSupport.waitUntil("registration and refinements",
				() -> !application.firstRun() && application.isRefineSupport());
		((EditText) home.findViewById(R.id.typeinput)).setText("Tandlæge");
		((EditText) home.findViewById(R.id.locationinput)).setText("Aarhus");
		home.findViewById(R.id.search).performClick();
		NewVerticalMapActivity map = showResults(shadowOf(home).getNextStartedActivity());

		shadowOf(map).clickMenuItem(R.id.menurefine);
		Intent refineIntent = shadowOf(map).getNextStartedActivity();
		assertEquals(RefinementActivity.class.getName(), refineIntent.getComponent().getClassName());
		// visible() attaches the screen to a window so the list lays out its rows, which
		// getChildAt(0) below needs.
		RefinementActivity refinement = Robolectric.buildActivity(RefinementActivity.class, refineIntent)
				.setup().visible().get();
		TestSupport.waitUntil("refinement screen", () -> true);
		ListView options = (ListView) refinement.findViewById(R.id.listOptions);
		assertEquals("Open now", ((TextView) options.getChildAt(0).findViewById(R.id.refine_text)).getText().toString());
		// Counted before the click, so the refined search is the request at exactly this index.
		int searches = DirectoryServer.getRequests("search").size();
		options.performItemClick(options.getChildAt(0), 0, options.getAdapter().getItemId(0));
		// Choosing an option finishes the refinement screen with RESULT_OK instead of searching
		// there itself.
		assertTrue(refinement.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(refinement).getResultCode());

		// Robolectric does not deliver the result by itself, so it is handed to the map together
		// with the intent that started the refinement screen.
		shadowOf(map).receiveResult(refineIntent, Activity.RESULT_OK, shadowOf(refinement).getResultIntent());
		NewVerticalMapActivity refined = showResults(shadowOf(map).getNextStartedActivity());
		List<Map<String, List<String>>> sent = DirectoryServer.getRequests("search");
		assertEquals(searches + 1, sent.size());
		// The new request carries the chosen option's id and keeps the original keyword.
		assertEquals(Arrays.asList("1"), sent.get(searches).get("refineOptionIds"));
		assertEquals(Arrays.asList("Tandlæge"), sent.get(searches).get("keywords"));

		refined.findViewById(R.id.showList).performClick();
		// Made visible so the result list lays out its rows for getChildAt.
		HomeActivity list = Robolectric.buildActivity(HomeActivity.class,
				shadowOf(refined).getNextStartedActivity()).setup().visible().get();
		ListView rows = (ListView) list.findViewById(R.id.resultslist);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("1. Tandlægerne Søndergade",
				((TextView) rows.getChildAt(0).findViewById(R.id.resulttitle)).getText().toString());
		// The list's header shows the chosen option's text.
		assertEquals("Open now", ((TextView) list.findViewById(R.id.headerText)).getText().toString());
	}

	/** Runs the map's search of the intent and opens the map screen that shows its results. */
	private static NewVerticalMapActivity showResults(Intent searchIntent) {
		// The first map screen runs the search and, when it is done, starts a second one with the
		// results.
		NewVerticalMapActivity searching = Robolectric.buildActivity(NewVerticalMapActivity.class, searchIntent)
				.setup().get();
		Intent[] shown = new Intent[1];
		TestSupport.waitUntil("search", () -> (shown[0] = shadowOf(searching).getNextStartedActivity()) != null);
		NewVerticalMapActivity map = Robolectric.buildActivity(NewVerticalMapActivity.class, shown[0]).setup().get();
		// The condition is true at once; the call is made only for the pending work it lets run
		// before the screen is returned.
		TestSupport.waitUntil("map", () -> true);
		return map;
	}
}
