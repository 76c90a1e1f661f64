/*
 * Checks the app's first start from its launcher, which hands over to the home screen. The home
 * screen registers with the local server, keeps the returned application id in the database and
 * loads suggestions. A second launch must reuse that id without registering again, which is shown
 * by comparing the server's count of register requests.
 */
package com.veltenia.ed.verticals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veltenia.ed.verticals.database.Database;
import com.veltenia.edsa.SearchActivity;

import localserver.DirectoryServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() {
		TestSupport.startServer();
	}

	/**
	 * The launcher only forwards to the home screen; the test fails here if it starts any other
	 * activity.
	 */
	private HomeScreenActivity launch() {
		SearchActivity launcher = Robolectric.buildActivity(SearchActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(HomeScreenActivity.class, next).setup().get();
	}

	@Test
	public void firstStartRegistersOnceAndKeepsTheApplicationId() {
		// Registrations already recorded are counted first, so only those this test causes are
		// compared.
		int registrations = DirectoryServer.getRequests("register").size();
		HomeScreenActivity home = launch();
		VerticalApplication application = (VerticalApplication) home.getApplication();
		TestSupport.waitUntil("registration and suggestions",
				() -> !application.firstRun() && application.getApplicationId() != null);
		String applicationId = application.getApplicationId();
		assertNotNull(applicationId);
		assertEquals(registrations + 1, DirectoryServer.getRequests("register").size());
		// A fresh Database instance reads the id back from storage rather than from the running
		// application.
		assertEquals(applicationId, new Database(application).retreiveSetting("applicationId"));
		assertTrue(application.getDatabase().selectSuggetions("where", "da_dk", -1).getCount() > 0);

		home.finish();
		launch();
		// The always-true condition still idles the main looper once, so work posted by the second
		// start runs before the checks.
		TestSupport.waitUntil("second start", () -> true);
		assertEquals(applicationId, application.getApplicationId());
		assertEquals(registrations + 1, DirectoryServer.getRequests("register").size());
	}
}
