package com.veltenia.ed.verticals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltenia.android.maps.MapViewFacade;
import com.veltenia.android.maps.util.LocationFactory;
import com.veltenia.ed.verticals.intents.ShowResultsIntent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.DirectoryServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MapSearchTest {

	@BeforeClass
	public static void server() {
		TestSupport.startServer();
	}

	@Test
	public void aTradeInATownLandsOnTheMapWithOnePinPerListingThere() {
		NewVerticalMapActivity map = show(search("Tandlæge", "Aarhus"));
		View mapView = map.findViewById(R.id.mapview);

		assertEquals("Aarhus", ((TextView) map.findViewById(R.id.searchLocation)).getText().toString());
		Cursor results = ((VerticalApplication) map.getApplication()).getDatabase()
				.selectSearchResults("yp", ShowResultsIntent.getSearchBatchId(map.getIntent()));
		assertEquals(3, results.getCount());
		results.close();
		// the three pins as the fitted map first shows them (a selected pin is panned to on the next frame)
		frame(mapView);
		assertEquals("Tandlægerne Søndergade", tapPin(map, mapView, 56.154003, 10.207929));
		assertEquals("Aarhus Tandklinik", tapPin(map, mapView, 56.150664, 10.202479));
		assertEquals("Tandlæge Birgitte Holm", tapPin(map, mapView, 56.165288, 10.199322));
	}

	@Test
	public void theBubbleOfAPinHandsItsAddressToTheMapsAndOpensTheDetails() {
		NewVerticalMapActivity map = show(search("Tandlæge", "Aarhus"));
		View mapView = map.findViewById(R.id.mapview);
		frame(mapView);
		tapPin(map, mapView, 56.154003, 10.207929);
		frame(mapView);

		// the screen keeps the bubble it draws in a private field
		View bubble = ReflectionHelpers.getField(ReflectionHelpers.getField(
				ReflectionHelpers.getField(map, "mapAdapterOverlay"), "detailsView"), "view");
		assertEquals("1. Tandlægerne Søndergade", ((TextView) bubble.findViewById(R.id.name)).getText().toString());
		tapIn(mapView, bubble, bubble.findViewById(R.id.direction));
		assertEquals("http://maps.google.com/maps?daddr=S%C3%B8ndergade%2012,", shadowOf(map).getNextStartedActivity().getDataString());
		tapIn(mapView, bubble, bubble.findViewById(R.id.name));
		assertEquals(DetailsActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAmbiguousTownShowsTheChoiceAndSearchesTheOneChosen() {
		NewVerticalMapActivity map = show(search("Bager", "Skovby"));
		ListView choice = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(2, choice.getAdapter().getCount());
		assertEquals("Skovby, 8464 Galten", ((TextView) choice.getChildAt(0)).getText().toString());
		assertEquals("Skovby, 6470 Sydals", ((TextView) choice.getChildAt(1)).getText().toString());

		shadowOf(choice).performItemClick(0);
		NewVerticalMapActivity galten = show(Robolectric.buildActivity(NewVerticalMapActivity.class,
				shadowOf(map).getNextStartedActivity()).setup().get());
		List<Map<String, List<String>>> searches = DirectoryServer.getRequests("search");
		assertEquals("[skovby-galten]", String.valueOf(searches.get(searches.size() - 1).get("locationKeys")));
		frame(galten.findViewById(R.id.mapview));
		assertEquals("Skovby Bageri", tapPin(galten, galten.findViewById(R.id.mapview), 56.154462, 10.028385));
	}

	@Test
	public void aSearchWithNothingToFindShowsTheNoResultsDialog() {
		NewVerticalMapActivity map = show(search("Pizzeria", "Vejle"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(map.getString(R.string.noSearchResults), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void aSearchThatEndsAfterTheScreenTurnedShowsItsResultsOnce() {
		List<Runnable> background = new ArrayList<Runnable>();
		HomeScreenActivity home = form("Tandlæge", "Aarhus");
		ShadowPausedAsyncTask.overrideExecutor(background::add); // the search is held until the screen has turned
		home.findViewById(R.id.search).performClick();
		Robolectric.buildActivity(NewVerticalMapActivity.class, shadowOf(home).getNextStartedActivity()).setup().recreate();
		background.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();

		int shown = 0;
		for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
			shown += ShowResultsIntent.getSearchBatchId(next) != -1 ? 1 : 0;
		}
		assertEquals(1, shown);
		// on a device the turned screen's restored loading dialog replaces the one it was told of;
		// Robolectric restores no managed dialog, so the next test's screen would take it as its own
		ReflectionHelpers.setStaticField(NewVerticalMapActivity.class, "loadingDialog", null);
	}

	/** From the launcher: the home screen's form filled in and searched; the searching map screen. */
	private static NewVerticalMapActivity search(String what, String where) {
		HomeScreenActivity home = form(what, where);
		home.findViewById(R.id.search).performClick();
		return Robolectric.buildActivity(NewVerticalMapActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** The registered home screen with what and where typed in. */
	private static HomeScreenActivity form(String what, String where) {
		HomeScreenActivity home = TestSupport.registeredHome();
		((EditText) home.findViewById(R.id.typeinput)).setText(what);
		((EditText) home.findViewById(R.id.locationinput)).setText(where);
		return home;
	}

	/** The map screen the finished search starts with its results. */
	private static NewVerticalMapActivity show(NewVerticalMapActivity searching) {
		Intent[] shown = new Intent[1];
		TestSupport.waitUntil("the search", () -> (shown[0] = shadowOf(searching).getNextStartedActivity()) != null);
		NewVerticalMapActivity map = Robolectric.buildActivity(NewVerticalMapActivity.class, shown[0]).setup().get();
		TestSupport.waitUntil("the map", () -> true);
		return map;
	}

	/** A tap just above a position (the pins stand on it); the name the call bar then shows. */
	private static String tapPin(NewVerticalMapActivity map, View mapView, double latitude, double longitude) {
		Point p = ((MapViewFacade) mapView).toPixels(LocationFactory.buildLocation(longitude, latitude));
		tap(mapView, p.x, p.y - 8);
		return ((TextView) map.findViewById(R.id.business_title)).getText().toString();
	}

	/** A tap on the map over a view inside a bubble the map drew. */
	private static void tapIn(View mapView, View bubble, View view) {
		frame(mapView);
		int x = bubble.getLeft() + view.getWidth() / 2;
		int y = bubble.getTop() + view.getHeight() / 2;
		for (View v = view; v != bubble; v = (View) v.getParent()) {
			x += v.getLeft();
			y += v.getTop();
		}
		tap(mapView, x, y);
	}

	private static void tap(View view, int x, int y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The host draws no frames: the map is drawn as the screen would, letting its posted moves run. */
	private static void frame(View mapView) {
		for (int i = 0; i < 2; i++) {
			mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
