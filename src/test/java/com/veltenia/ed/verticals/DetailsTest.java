/*
 * Drives the details screen end to end under Robolectric against the local directory server. Each
 * test reaches a listing's details as a user would: through the home form, the searching map
 * screen, the results map and a pin's bubble. It then checks what the screen shows or starts. The
 * directory server is started once for the class, and the location service is switched off before
 * each test. Photos are checked by sampling a pixel against the known red of L01's image. The last
 * test serves two photos with the same file name from its own HTTP server and checks that the
 * image loader keeps them apart.
 */
package com.veltenia.ed.verticals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veltenia.ed.verticals.adapter.ResultMapAdapter;
import com.sun.net.httpserver.HttpServer;
import com.veltenia.ed.verticals.intents.ShowResultsIntent;
import com.veltenia.ed.verticals.tasks.LoadImageTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode gives decoded bitmaps real pixels, and every colour assertion on a photo
 * below depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsTest {

	/** The colour of red.png, L01's photo. */
	private static final int RED = Color.rgb(200, 40, 40);

	/**
	 * Runs once before any test of the class, because every test needs the directory server to
	 * answer. The third test stops the server and restarts it in its finally block.
	 */
	@BeforeClass
	public static void server() {
		TestSupport.startServer();
	}

	/** A device without a location fix: the app's location listener then reports at once instead of waiting 10 s. */
	@Before
	public void noLocation() {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLocationEnabled(false);
	}

	/** From the launcher: "Tandlæge" in "Aarhus" on the map, then L01's bubble opens its details. */
	private DetailsActivity openL01() {
		// setup() runs the activity through create, start, resume and visible, so the screen has
		// finished its start-up by the time the test reads it.
		return Robolectric.buildActivity(DetailsActivity.class, detailsIntentOfL01()).setup().get();
	}

	/** The ShowDetailsIntent L01's bubble sends. */
	private Intent detailsIntentOfL01() {
		// The application is taken from the home screen so the database read below is the one the
		// search writes its results into.
		HomeScreenActivity home = TestSupport.registeredHome();
		VerticalApplication application = (VerticalApplication) home.getApplication();
		((TextView) home.findViewById(R.id.typeinput)).setText("Tandlæge");
		((TextView) home.findViewById(R.id.locationinput)).setText("Aarhus");
		// Robolectric only records the intent a click starts and does not launch it, so each
		// screen in the chain is built by hand from getNextStartedActivity.
		home.findViewById(R.id.search).performClick();

		// This first map screen runs the search; when it is done it starts a second map screen
		// whose intent carries the stored batch id read below.
		NewVerticalMapActivity searching = Robolectric.buildActivity(NewVerticalMapActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// A one-element array lets the lambda pass the started intent out, since a lambda can only
		// capture effectively final locals.
		Intent[] shown = new Intent[1];
		// The condition polls and records at once: getNextStartedActivity removes the intent it
		// returns, so it must be kept on the first non-null call or it is lost.
		TestSupport.waitUntil("the search", () -> (shown[0] = shadowOf(searching).getNextStartedActivity()) != null);
		NewVerticalMapActivity map = Robolectric.buildActivity(NewVerticalMapActivity.class, shown[0]).setup().get();

		// the bubble of L01, as the map's adapter builds it from the stored results
		Cursor results = application.getDatabase().selectSearchResults("yp", ShowResultsIntent.getSearchBatchId(shown[0]));
		// Starts at -1 so the assertion fails if no row has L01 as its Query; the loop does not
		// break, so the last match wins.
		int position = -1;
		while (results.moveToNext()) {
			if ("L01".equals(results.getString(results.getColumnIndex("Query")))) {
				position = results.getPosition();
			}
		}
		assertTrue(position >= 0);
		// The bubble is built straight from the map's adapter rather than by tapping a pin, with a
		// throwaway FrameLayout as its parent.
		View bubble = new ResultMapAdapter(map, results).getDetailsView(position, null, new FrameLayout(map));
		bubble.findViewById(R.id.detailsMainLayout).performClick();
		results.close();
		// Clicking the bubble's main layout must start DetailsActivity; its intent is returned for
		// the caller to build the screen from.
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		return details;
	}

	/**
	 * Returns the text of a visible TextView and an empty string for a hidden one, so a hidden
	 * field compares as empty and its old text is ignored.
	 */
	private static String text(DetailsActivity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	@Test
	public void aListingFoundBySearchShowsTheServersDetailsAndPhotos() {
		// Counted before the screen opens, because the server's request log is shared with earlier
		// tests; only the one new request is attributed to this screen.
		int calls = DirectoryServer.getRequests("getdetails").size();
		DetailsActivity details = openL01();
		Gallery gallery = (Gallery) details.findViewById(R.id.detailimages);
		// The first gallery item's image turning visible marks the photo as loaded, so every field
		// is read only after both calls are done.
		TestSupport.waitUntil("details and photo", () -> gallery.getVisibility() == View.VISIBLE
				&& gallery.getChildCount() > 0
				&& gallery.getChildAt(0).findViewById(R.id.image).getVisibility() == View.VISIBLE);

		List<Map<String, List<String>>> requests = DirectoryServer.getRequests("getdetails");
		assertEquals(calls + 1, requests.size());
		// The newest request is this screen's, and its detailsId parameter must be the listing's
		// Query value from the stored search results.
		assertEquals("L01", requests.get(requests.size() - 1).get("detailsId").get(0));
		assertEquals("Tandlægerne Søndergade", text(details, R.id.detailtitle));
		assertTrue(text(details, R.id.detailaddress), text(details, R.id.detailaddress).contains("Søndergade 12"));
		assertEquals("86 12 12 12", text(details, R.id.detailphonenumber));
		assertEquals("kontakt@tandlaegerne-soendergade.example", text(details, R.id.detailemail));
		assertEquals("www.tandlaegerne-soendergade.example", text(details, R.id.detailweb));
		assertEquals("Tandlæge", text(details, R.id.detailcategories));
		assertTrue(text(details, R.id.reviews), text(details, R.id.reviews).contains("Rolig og grundig"));
		assertEquals(4.5f, ((RatingBar) details.findViewById(R.id.averagrating)).getRating(), 0.01f);
		// Only a non-empty distance is required; this test does not pin down its exact text.
		assertTrue(text(details, R.id.distance).length() > 0);
		assertEquals(1, gallery.getAdapter().getCount());
		Bitmap thumb = ((BitmapDrawable) ((ImageView) gallery.getChildAt(0).findViewById(R.id.image)).getDrawable()).getBitmap();
		// Sampled at the centre so that scaling the thumbnail cannot move the sample off the
		// picture.
		assertEquals(RED, thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));
	}

	@Test
	public void callingAndSavingToContactsStartTheIntentsWithItsNumberAndName() {
		DetailsActivity details = openL01();
		TestSupport.waitUntil("details", () -> details.findViewById(R.id.detailimages).getVisibility() == View.VISIBLE);

		// clickMenuItem reports whether the activity handled the item, so the assertion also
		// proves the call option is offered.
		assertTrue(shadowOf(details).clickMenuItem(R.id.call));
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial number has its spaces dropped and a country prefix added, compared with the "86
		// 12 12 12" the screen shows.
		assertEquals("tel:+4586121212", dial.getDataString());

		assertTrue(shadowOf(details).clickMenuItem(R.id.menuaddcontact));
		Intent contact = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, contact.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, contact.getData());
		assertEquals("Tandlægerne Søndergade", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("+4586121212", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	@Test
	public void aServerThatDoesNotAnswerShowsTheErrorOverTheStoredListing() {
		// The intent is built while the server is still up, because reaching it needs a search;
		// only the details request then meets the stopped server.
		Intent intent = detailsIntentOfL01();
		DirectoryServer.stop();
		try {
			DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
			// The gallery turning visible is the sign that the details call has ended, here in
			// failure.
			TestSupport.waitUntil("the details call", () -> details.findViewById(R.id.detailimages).getVisibility() == View.VISIBLE);
			AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(error.isShowing());
			assertEquals(details.getString(R.string.msgServiceTemporarilyUnavailable), shadowOf(error).getMessage().toString());
			// The title still comes from the listing stored by the search, so the error dialog is
			// shown over data that is already there.
			assertEquals("Tandlægerne Søndergade", text(details, R.id.detailtitle));
		} finally {
			// Restarts the server even when an assertion fails, so the later tests that share it
			// still get answers.
			DirectoryServer.start();
		}
	}

	@Test
	public void aPhotoOpensImageActivityShowingThatPhoto() {
		DetailsActivity details = openL01();
		Gallery gallery = (Gallery) details.findViewById(R.id.detailimages);
		TestSupport.waitUntil("photos", () -> gallery.getVisibility() == View.VISIBLE && gallery.getChildCount() > 0);

		// Passes the first child with its adapter id, as a real tap on the first photo would.
		gallery.performItemClick(gallery.getChildAt(0), 0, gallery.getAdapter().getItemId(0));
		Intent show = shadowOf(details).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), show.getComponent().getClassName());
		ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, show).setup().get();
		ImageView image = (ImageView) activity.findViewById(R.id.image);
		TestSupport.waitUntil("the photo", () -> image.getVisibility() == View.VISIBLE);
		Bitmap photo = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// Samples pixel (32, 32) of the full photo, which requires the image to be at least 33
		// pixels in each direction.
		assertEquals(RED, photo.getPixel(32, 32));
	}

	@Test
	public void twoPhotosWithOneFileNameInOtherFoldersAreLoadedApart() throws Exception {
		// Port 0 asks the OS for any free port, which is read back below through getAddress; a
		// backlog of 0 means the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// Paths under /a/ get red.png and every other path gets blue.png, so two URLs that end
			// in the same file name are given different images.
			String file = exchange.getRequestURI().getPath().startsWith("/a/") ? "red.png" : "blue.png";
			// Resolved against the working directory, so the test must run from the directory that
			// contains stubs.
			byte[] png = Files.readAllBytes(Paths.get("stubs/data/photos", file));
			exchange.getResponseHeaders().add("Content-Type", "image/png");
			// The exact body length is declared, so the client reads the whole PNG and then sees
			// the end of the response.
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
		});
		server.start();
		try {
			VerticalApplication application = (VerticalApplication) RuntimeEnvironment.getApplication();
			String base = "http://localhost:" + server.getAddress().getPort();
			Bitmap[] loaded = new Bitmap[2];
			for (int i = 0; i < 2; i++) {
				// Copied to an effectively final local so the anonymous task can write into its
				// own slot of the array.
				int photo = i;
				// Each load is awaited before the next starts, so the second request for the same
				// file name is made only after the red photo has been loaded.
				new LoadImageTask(application, base + (i == 0 ? "/a/photo.png" : "/b/photo.png")) {
					@Override
					public void onSuccess(Bitmap result) {
						loaded[photo] = result;
					}

					// Failures are dropped; a failed load leaves its slot null, so the wait below
					// never sees its condition met.
					@Override
					public void onFailure(Exception exception) {
					}
				}.execute();
				TestSupport.waitUntil("photo " + i, () -> loaded[photo] != null);
			}
			assertEquals(RED, loaded[0].getPixel(1, 1));
			// Only "not red" is required for the photo from /b/, showing it did not come back as
			// the first file.
			assertNotEquals(RED, loaded[1].getPixel(1, 1));
		} finally {
			// A delay of 0 stops the server at once, without waiting for open exchanges to finish.
			server.stop(0);
		}
	}
}
