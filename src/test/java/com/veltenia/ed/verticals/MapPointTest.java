/*
 * Tests the map screen's point features against the local directory server. Dragging the map to
 * rest over a listing brings up the address there and offers a search near it. A MapPositionIntent
 * places a labelled pin whose bubble buttons start directions and a nearby search. Robolectric
 * draws no frames and makes no real gestures, so helpers build touch sequences, draw the map into
 * an off-screen bitmap to let its posted work run, and read the pin from a private field by
 * reflection. Screens are chained by hand, each built from the intent its predecessor started.
 */
package com.veltenia.ed.verticals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltenia.android.maps.google.GoogleMapView;
import com.veltenia.android.maps.overlays.AnnotaionOverlay;
import com.veltenia.android.maps.util.LocationFactory;
import com.veltenia.ed.verticals.intents.MapPositionIntent;
import com.veltenia.ed.verticals.intents.OpenSearchScreenIntent;
import com.veltenia.ed.verticals.intents.ShowResultsIntent;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import localserver.DirectoryServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapPointTest {

	/** L01, Tandlægerne Søndergade, at Søndergade 12 in Aarhus. */
	private static final Location L01 = LocationFactory.buildLocation(10.207929, 56.154003);

	/**
	 * Runs once before the tests; both tests depend on the directory server, the first for its
	 * searches and address.
	 */
	@BeforeClass
	public static void server() {
		TestSupport.startServer();
	}

	@Test
	public void restingTheMapShowsTheAddressThereAndSearchesNearIt() {
		NewVerticalMapActivity map = mapOfTandlaegeInAarhus();
		GoogleMapView mapView = (GoogleMapView) map.findViewById(R.id.mapview);

		// a nudge of under 30 px is no move to a new point
		drag(mapView, new Point(150, 150), new Point(170, 160));
		// The nudge moves 20 px across and 10 px down, about 22 px in all, which stays under the
		// 30 px limit, so no location popup appears.
		assertNull(map.findViewById(R.id.map_location_popup));

		// Drags L01's on-screen point to the middle of the view, so the map comes to rest centred
		// on L01.
		drag(mapView, mapView.toPixels(L01), new Point(mapView.getWidth() / 2, mapView.getHeight() / 2));
		TestSupport.waitUntil("the address", () -> map.findViewById(R.id.address) != null
				&& map.findViewById(R.id.address).getVisibility() == View.VISIBLE);
		// the house number at L01's door, give or take the metres of a pixel at the fitted zoom
		String address = ((TextView) map.findViewById(R.id.address)).getText().toString();
		// The regex accepts house numbers 11 to 13, the slack the comment above allows for.
		assertTrue(address, address.matches("Søndergade 1[123], 8000 Aarhus C"));

		map.findViewById(R.id.search).performClick();
		// As with the home screen, the click only records the intent, so the searching map screen
		// is built from it here.
		NewVerticalMapActivity searching = Robolectric.buildActivity(NewVerticalMapActivity.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		Intent[] shown = new Intent[1];
		TestSupport.waitUntil("the search near it", () -> (shown[0] = shadowOf(searching).getNextStartedActivity()) != null);
		List<Map<String, List<String>>> searches = DirectoryServer.getRequests("search");
		// The last search must send the shown address as its one locations value; String.valueOf
		// prints the one-item list inside brackets.
		assertEquals("[" + address + "]", String.valueOf(searches.get(searches.size() - 1).get("locations")));

		NewVerticalMapActivity near = Robolectric.buildActivity(NewVerticalMapActivity.class, shown[0]).setup().get();
		// The condition is true at once; the call is made for the pending work it lets run before
		// the new screen is read.
		TestSupport.waitUntil("the map near it", () -> true);
		assertEquals(address, ((TextView) near.findViewById(R.id.searchLocation)).getText().toString());
		Cursor results = ((VerticalApplication) near.getApplication()).getDatabase()
				.selectSearchResults("yp", ShowResultsIntent.getSearchBatchId(shown[0]), -1);
		// Ten rows are stored for the batch, and the first one is L01's listing.
		assertEquals(10, results.getCount());
		results.moveToFirst();
		assertEquals("Tandlægerne Søndergade", results.getString(results.getColumnIndex("DisplayName")));
		results.close();
	}

	@Test
	public void aMapPositionIntentPutsALabelledPinAtItsPosition() throws Exception {
		NewVerticalMapActivity map = Robolectric.buildActivity(NewVerticalMapActivity.class,
				new MapPositionIntent(RuntimeEnvironment.getApplication(), L01, "Tandlægerne Søndergade")).setup().get();
		GoogleMapView mapView = (GoogleMapView) map.findViewById(R.id.mapview);
		// Drawn before the position is read, so the moves the screen posts to centre on the
		// intent's location have run.
		draw(mapView);
		assertEquals(L01.getLatitude(), mapView.getLocation().getLatitude(), 1e-5);
		assertEquals(L01.getLongitude(), mapView.getLocation().getLongitude(), 1e-5);

		// The bubble comes from the pin that the screen holds privately, read through the
		// reflection helper below.
		View details = pin(map).getDetailsView();
		assertEquals("Tandlægerne Søndergade", ((TextView) details.findViewById(R.id.address)).getText().toString());
		tap(mapView, details, R.id.direction);
		assertEquals("http://maps.google.com/maps?daddr=56.154003,10.207929",
				shadowOf(map).getNextStartedActivity().getDataString());
		tap(mapView, details, R.id.search);
		Intent search = shadowOf(map).getNextStartedActivity();
		assertEquals("Tandlægerne Søndergade", OpenSearchScreenIntent.getSearchLocation(search));
		// The near location is compared with a much tighter tolerance than the map centre, because
		// the intent passes it along unchanged.
		assertEquals(L01.getLatitude(), OpenSearchScreenIntent.getNearLocation(search).getLatitude(), 1e-9);
	}

	/**
	 * Runs a search for "Tandlæge" in "Aarhus" from the home screen and returns the map screen
	 * that shows its results.
	 */
	private NewVerticalMapActivity mapOfTandlaegeInAarhus() {
		HomeScreenActivity home = TestSupport.registeredHome();
		((EditText) home.findViewById(R.id.typeinput)).setText("Tandlæge");
		((EditText) home.findViewById(R.id.locationinput)).setText("Aarhus");
		home.findViewById(R.id.search).performClick();
		NewVerticalMapActivity searching = Robolectric.buildActivity(NewVerticalMapActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		Intent[] shown = new Intent[1];
		TestSupport.waitUntil("search", () -> (shown[0] = shadowOf(searching).getNextStartedActivity()) != null);
		NewVerticalMapActivity map = Robolectric.buildActivity(NewVerticalMapActivity.class, shown[0]).setup().get();
		TestSupport.waitUntil("map", () -> true);
		return map;
	}

	/** A finger put down at from, moved to to, lifted there, and the map left to rest. */
	private static void drag(View view, Point from, Point to) {
		// Every event shares down time t; the moves come 20 ms apart and the lift comes at 100 ms.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
		// Four moves at quarter steps of the way: for (150,150) to (170,160) they land at
		// (155,152.5), (160,155), (165,157.5) and (170,160).
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					from.x + (to.x - from.x) * i / 4f, from.y + (to.y - from.y) * i / 4f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to.x, to.y, 0));
		// Advances the paused main looper by a full second, so work delayed by the gesture runs
		// before the caller checks the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The host draws no frames: the map is drawn as the screen would, letting its posted moves run. */
	private static void draw(View mapView) {
		// Two passes: the second draw shows the map after the moves posted during the first draw
		// have run.
		for (int i = 0; i < 2; i++) {
			// The view draws into a bitmap of its own size; nothing reads that bitmap afterwards.
			mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
			TestSupport.waitUntil("the map", () -> true);
		}
	}

	/** The pin the map shows for a position (the screen keeps it in a private field). */
	private static AnnotaionOverlay pin(NewVerticalMapActivity map) throws Exception {
		// The field is looked up by its name as a string, so renaming longClickOverlay makes this
		// fail at run time with NoSuchFieldException.
		java.lang.reflect.Field field = NewVerticalMapActivity.class.getDeclaredField("longClickOverlay");
		field.setAccessible(true);
		return (AnnotaionOverlay) field.get(map);
	}

	/** A finger tap on the map over a button of a bubble the map drew. */
	private static void tap(View mapView, View bubble, int button) {
		// Draws first so the map's posted moves have run before any position is read.
		draw(mapView);
		View b = bubble.findViewById(button);
		Rect r = new Rect();
		b.getDrawingRect(r);
		((android.view.ViewGroup) bubble).offsetDescendantRectToMyCoords(b, r);
		// Then adds the bubble's own left and top; a button centred at (40,12) in a bubble at
		// (100,200) gives a tap at (140,212) on the map view.
		int x = bubble.getLeft() + r.centerX();
		int y = bubble.getTop() + r.centerY();
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point 50 ms apart, which reads as a tap rather than a drag or a
		// long press.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
