/*
 * Checks that search data written through Database can be read back through its cursor and detail
 * queries, on the Android runtime that Robolectric provides on the JVM. The first test goes the
 * full way: it inserts a batch, then a search in it, then the response's bounding box and results.
 * It then reads back the result list, one result's details, its communication options, categories,
 * rating and reviews, and the box. The second test covers a search stored with an empty response
 * and a banner result. The third covers photos and log rows, and uses the application's own
 * Database, because insertLog takes the application and its session manager.
 */
package com.veltenia.ed.verticals.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.veltenia.ed.domain.PhotoURL;
import com.veltenia.ed.domain.command.v15.SearchV15Command;
import com.veltenia.ed.domain.response.v15.CommunicationOption;
import com.veltenia.ed.domain.response.v15.SearchV15ResponseWrapper;
import com.veltenia.ed.domain.response.v15.SearchV15Response;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.log.LogInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * One "yp" list with two normal results. The first carries a main phone, one extra e-mail
	 * option, a category and one review. The second has only a category. The box's NW latitude
	 * (56.2) is above its SE latitude (56.1).
	 */
	private static final String RESPONSE = "{\"searchResponse\":{\"searchResultLists\":[{\"searchType\":\"yp\","
			+ "\"totalNumberOfHits\":2,\"boundingBox\":{\"nwLatitude\":56.2,\"nwLongitude\":10.1,"
			+ "\"seLatitude\":56.1,\"seLongitude\":10.3},\"normalResults\":["
			+ "{\"detailsId\":\"d1\",\"displayName\":\"Aarhus Tandklinik\",\"displayShortAddress\":\"Søndergade 1\","
			+ "\"latitude\":56.15,\"longitude\":10.2,\"distance\":120,\"displayDistance\":\"120 m\","
			+ "\"mainCommOption\":{\"displayText\":\"86 12 34 56\",\"useValue\":\"86123456\",\"type\":\"mainPhone\"},"
			+ "\"additionalCommOptions\":[{\"displayText\":\"info@tand.dk\",\"useValue\":\"info@tand.dk\",\"type\":\"email\"}],"
			+ "\"categories\":[{\"key\":\"tandlaege\",\"name\":\"Tandlæge\"}],"
			+ "\"reviewAndRating\":{\"averageRating\":4.5,\"numberOfReviews\":1,"
			+ "\"reviews\":[{\"author\":\"Anne\",\"title\":\"Fin\",\"text\":\"Venlig klinik\",\"rating\":4.5}]}},"
			+ "{\"detailsId\":\"d2\",\"displayName\":\"Smil Tandlæger\",\"latitude\":56.16,\"longitude\":10.21,"
			+ "\"distance\":900,\"displayDistance\":\"900 m\","
			+ "\"categories\":[{\"key\":\"tandlaege\",\"name\":\"Tandlæge\"}]}]}]}}";

	@Test
	public void storedSearchComesBackThroughTheListAndDetailCursors() {
		Database db = new Database(RuntimeEnvironment.getApplication());
		SearchV15Response response = new Gson().fromJson(RESPONSE, SearchV15ResponseWrapper.class).getSearchResponse();

		// The batch id comes first because the search is filed under it, and the results are later
		// read back by batch id, not by search id.
		long batchId = db.insertSearchBatch();
		SearchV15Command command = new SearchV15Command();
		command.setKeywords(new String[] {"Tandlæge"});
		command.setVerticalHeaderIds(new int[] {1});
		// The command's vertical header id 1 is the same 1 that selectSearchResults is given
		// below. The search row is created with no response and gets it afterwards from
		// updateSearch.
		long searchId = db.insertSearch(batchId, command, null, 1f);
		db.updateSearch(searchId, response, false);
		db.clearFancyResults(searchId);
		db.insertBoundingBox(searchId, response);
		db.insertSearchResults(searchId, response);

		// The rows come back in the response's order, and their _id values are the keys used for
		// every per-result query below.
		Cursor results = db.selectSearchResults("yp", batchId, 1);
		assertEquals(2, results.getCount());
		results.moveToFirst();
		assertEquals("Aarhus Tandklinik", results.getString(results.getColumnIndex("DisplayName")));
		long firstId = results.getLong(results.getColumnIndex("_id"));
		results.moveToNext();
		assertEquals("Smil Tandlæger", results.getString(results.getColumnIndex("DisplayName")));
		long secondId = results.getLong(results.getColumnIndex("_id"));
		results.close();

		ResultDetails details = db.selectSearchResult(batchId, firstId);
		assertEquals("Aarhus Tandklinik", details.getDisplayName());
		// The result's detailsId "d1" is what comes back as the query of its details.
		assertEquals("d1", details.getQuery());
		assertEquals(56.15, details.getLatitude(), 1e-9);

		CommunicationOption phone = db.selectCommunication(firstId);
		assertEquals("86123456", phone.getUseValue());
		List<CommunicationOption> all = db.selectAllCommunications(firstId);
		// Two options means the main phone is listed along with the single additional e-mail
		// option.
		assertEquals(2, all.size());

		// The second result has no communication options, yet its category is still stored and
		// read back.
		Cursor categories = db.selectCategories(secondId);
		assertTrue(categories.moveToFirst());
		assertEquals("Tandlæge", categories.getString(categories.getColumnIndex("Value")));
		categories.close();

		Cursor rating = db.selectReviewAndRating(firstId);
		assertTrue(rating.moveToFirst());
		assertEquals(4.5f, rating.getFloat(rating.getColumnIndex("AverageRating")), 1e-6);
		// Reviews are looked up by the rating row's _id, so that id is read before the rating
		// cursor is closed.
		Cursor reviews = db.selectReview(rating.getLong(rating.getColumnIndex("_id")));
		rating.close();
		assertTrue(reviews.moveToFirst());
		assertEquals("Venlig klinik", reviews.getString(reviews.getColumnIndex("Text")));
		reviews.close();

		// The box is found by search id and list type, matching the "yp" searchType of the stored
		// list.
		Cursor box = db.getBoundingBox(searchId, "yp");
		assertTrue(box.moveToFirst());
		// The box is stored as minimum and maximum, whatever the corner names of its columns say.
		assertEquals(56.1, box.getDouble(box.getColumnIndex("NWLatitude")), 1e-9);
		assertEquals(56.2, box.getDouble(box.getColumnIndex("SELatitude")), 1e-9);
		box.close();
	}

	@Test
	public void aBannerKeepsItsOwnImageAndASearchWithoutResultListsIsStillStored() {
		Database db = new Database(RuntimeEnvironment.getApplication());
		SearchV15Command command = new SearchV15Command();
		command.setVerticalHeaderIds(new int[] {1});
		long emptyBatch = db.insertSearchBatch();
		// The response has no result lists, yet selectSearch still finds exactly one search in
		// that batch.
		db.insertSearch(emptyBatch, command, new SearchV15Response(), 1f);
		assertEquals(1, db.selectSearch(emptyBatch).size());

		SearchV15Response response = new Gson().fromJson("{\"searchResponse\":{\"searchResultLists\":[{\"searchType\":\"yp\","
				+ "\"categoryBannerResults\":[{\"bannerImageURL\":\"http://img.example/banner.png\","
				+ "\"normalResult\":{\"detailsId\":\"b1\",\"displayName\":\"Tandlæger i Aarhus\","
				+ "\"logo\":\"http://img.example/logo.png\"}}]}]}}", SearchV15ResponseWrapper.class).getSearchResponse();
		long batchId = db.insertSearchBatch();
		long searchId = db.insertSearch(batchId, command, null, 1f);
		// Only the results are inserted here, with no updateSearch or box, and the banner still
		// comes back as the first row of the list.
		db.insertSearchResults(searchId, response);
		Cursor rows = db.selectSearchResults("yp", batchId, 1);
		assertTrue(rows.moveToFirst());
		long bannerId = rows.getLong(rows.getColumnIndex("_id"));
		rows.close();
		ResultDetails banner = db.selectSearchResult(batchId, bannerId);
		// The image URL is the banner's own bannerImageURL, while the logo comes from the normal
		// result nested inside the banner.
		assertEquals("http://img.example/banner.png", banner.getImageUrl());
		assertEquals("http://img.example/logo.png", banner.getLogoUrl());
	}

	@Test
	public void aPhotoAndALogRowComeBackAsTheyWereStored() {
		// The cast expects the test application to be VerticalApplication, whose database and
		// session manager insertLog and the session check rely on.
		VerticalApplication application = (VerticalApplication) RuntimeEnvironment.getApplication();
		Database db = application.getDatabase();
		long photoId = db.insertPhoto(7, new Gson().fromJson("{\"url\":\"http://img.example/p.png\"}", PhotoURL.class));
		// Photos are read back by the same id, 7, they were stored under, and the stored row keeps
		// the id that insertPhoto returned.
		Cursor photos = db.selectPhotos(7);
		assertTrue(photos.moveToFirst());
		assertEquals(photos.getLong(photos.getColumnIndex("_id")), photoId);
		photos.close();

		// an application id whose last part is all digits gives a session id of digits only
		db.saveSetting("applicationId", "6f1c2a7e-0000-4000-8000-004466554400");
		db.insertLog(application, new LogInfo(8001, null, null));
		Cursor logs = db.selectAllLogs();
		assertTrue(logs.moveToFirst());
		// The stored sessionId must equal the session manager's current id, which depends on the
		// applicationId saved just above.
		assertEquals(application.getSessionManager().getSessionId(), logs.getString(logs.getColumnIndex("sessionId")));
		logs.close();
	}
}
