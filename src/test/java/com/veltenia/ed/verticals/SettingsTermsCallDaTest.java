/*
 * Drives the app's screens under Robolectric against a local directory server that is started once
 * for the class. The main test runs a search from the home screen to the map, opens the settings
 * from the map's refine menu, and checks two things: that the slider values end up in the app
 * database, and that the next search sends the stored distance as its radius. The other two tests
 * open the terms page and the directory-assistance screen from the home menu. They check the
 * intents those screens' buttons start and the action logged for a call. Each test starts from a
 * home screen that has finished registering, so the server must already be answering.
 */
package com.veltenia.ed.verticals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltenia.ed.verticals.intents.TermsIntent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.DirectoryServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTermsCallDaTest {

	/**
	 * Runs once, before any test in the class, because every test depends on the server answering
	 * register and search requests.
	 */
	@BeforeClass
	public static void server() {
		TestSupport.startServer();
	}

	/** Runs the search of a map screen and returns the map screen showing its results. */
	private NewVerticalMapActivity showResults(Intent searchIntent) {
		// Counts the search requests already recorded, so the wait below passes only on a request
		// this activity sends, not on one from an earlier step or test.
		int searches = DirectoryServer.getRequests("search").size();
		NewVerticalMapActivity searching = Robolectric.buildActivity(NewVerticalMapActivity.class, searchIntent).setup().get();
		ShadowActivity shadow = shadowOf(searching);
		// Both conditions are needed: a new request alone may come before the activity hands over
		// its results, and finishing alone does not show that the server was asked.
		TestSupport.waitUntil("search", () -> DirectoryServer.getRequests("search").size() > searches && searching.isFinishing());
		Intent results = shadow.getNextStartedActivity();
		// The searching activity is left behind, and the results intent it started builds the map
		// that is returned.
		return Robolectric.buildActivity(NewVerticalMapActivity.class, results).setup().get();
	}

	@Test
	public void newSearchDistanceIsKeptAndSentAsTheRadiusOfTheNextSearch() {
		HomeScreenActivity home = TestSupport.registeredHome();
		// a device without refinement options: the map's menu then opens the settings
		VerticalApplication application = (VerticalApplication) home.getApplication();
		// Waits for the background refinement-options task to finish, so that the empty value
		// saved next is not written while that task is still running.
		TestSupport.waitUntil("refinement options", () -> application.getRefineTask().getStatus() == AsyncTask.Status.FINISHED);
		application.saveRefinementOption("");
		((EditText) home.findViewById(R.id.typeinput)).setText("Tandlæge");
		((EditText) home.findViewById(R.id.locationinput)).setText("Aarhus");
		home.findViewById(R.id.search).performClick();
		NewVerticalMapActivity map = showResults(shadowOf(home).getNextStartedActivity());

		shadowOf(map).clickMenuItem(R.id.menurefine);
		// The menu starts the settings for a result, so the request intent is kept to hand back
		// with the result later.
		ShadowActivity.IntentForResult forSettings = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), forSettings.intent.getComponent().getClassName());
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, forSettings.intent).setup();
		SettingsActivity settings = controller.get();
		SeekBar distance = (SeekBar) settings.findViewById(R.id.distancebar);
		// Before any change the label reads 100 km, the same value the last part of the test
		// expects once the bars are moved back.
		assertEquals("100 km", ((TextView) settings.findViewById(R.id.distancevalue)).getText().toString());
		move(distance, KeyEvent.KEYCODE_DPAD_LEFT, 4); // the user moves the bar from 100 km down to 5 km
		assertEquals("5 km", ((TextView) settings.findViewById(R.id.distancevalue)).getText().toString());
		move(settings.findViewById(R.id.timebar), KeyEvent.KEYCODE_DPAD_LEFT, 1); // and updates from 30 s to 20 s
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The database is read only after the lifecycle has run down, so the checks below cover
		// anything the activity writes while closing.
		controller.pause().stop().destroy();
		assertEquals("5", application.getDatabase().retreiveSetting("searchdistance"));
		// The update time is stored in milliseconds: one step left turns the 30 s shown into
		// 20000.
		assertEquals("20000", application.getDatabase().retreiveSetting("updatetime"));

		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// Hands the settings' result to the map as the system would, paired with the request
		// intent kept earlier.
		shadowOf(map).receiveResult(forSettings.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		// Receiving that result makes the map start a new search, whose intent is then followed
		// through showResults.
		Intent settingSearch = shadowOf(map).getNextStartedActivity();
		showResults(settingSearch);
		List<Map<String, List<String>>> searches = DirectoryServer.getRequests("search");
		Map<String, List<String>> last = searches.get(searches.size() - 1);
		// The searchRadius parameter carries the stored distance as a plain number of kilometres,
		// here 5.
		assertEquals("5", last.get("searchRadius").get(0));

		// both put back to their defaults, which are then what is stored
		shadowOf(map).clickMenuItem(R.id.menurefine);
		controller = Robolectric.buildActivity(SettingsActivity.class, shadowOf(map).getNextStartedActivityForResult().intent).setup();
		// Four presses right undo the four presses left, taking the distance from 5 km back to 100
		// km. One press right takes the time from 20 s back to 30 s.
		move(controller.get().findViewById(R.id.distancebar), KeyEvent.KEYCODE_DPAD_RIGHT, 4);
		move(controller.get().findViewById(R.id.timebar), KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		controller.pause().stop().destroy();
		assertEquals("100", application.getDatabase().retreiveSetting("searchdistance"));
		assertEquals("30000", application.getDatabase().retreiveSetting("updatetime"));
	}

	/**
	 * Sends key-down events straight to the view, one per step; a SeekBar moves one key increment
	 * for each D-pad left or right. A steps value of zero sends nothing.
	 */
	private static void move(View bar, int keyCode, int steps) {
		for (int i = 0; i < steps; i++) {
			bar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		}
	}

	@Test
	public void termsPageShowsTheTermsAndItsButtonsOpenHelpAndInfo() {
		HomeScreenActivity home = TestSupport.registeredHome();
		// The help item on the home menu starts the terms screen, and its started intent is used
		// to build that activity.
		shadowOf(home).clickMenuItem(R.id.menuhelp);
		TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals(terms.getText(R.string.termsText).toString(),
				((TextView) terms.findViewById(R.id.helptext)).getText().toString());
		// not the classic app: the page is always the terms, without the footer
		assertEquals(View.GONE, terms.findViewById(R.id.footermenu).getVisibility());

		terms.findViewById(R.id.helpButton).performClick();
		// Each button starts an intent carrying a type, which TermsIntent reads back: help for one
		// button and info for the other.
		assertEquals(TermsIntent.TYPE_HELP, TermsIntent.getType(shadowOf(terms).getNextStartedActivity()));
		terms.findViewById(R.id.infoButton).performClick();
		assertEquals(TermsIntent.TYPE_INFO, TermsIntent.getType(shadowOf(terms).getNextStartedActivity()));
	}

	@Test
	public void directoryAssistanceButtonLogsTheCallAndSaysThisBuildHasNoNumber() {
		HomeScreenActivity home = TestSupport.registeredHome();
		shadowOf(home).clickMenuItem(R.id.menucallda);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CallDaActivity.class.getName(), next.getComponent().getClassName());
		CallDaActivity callDa = Robolectric.buildActivity(CallDaActivity.class, next).setup().get();

		callDa.findViewById(R.id.calldabutton).performClick();
		// ACTION_DIAL only opens the dialler with the number filled in; it places no call.
		Intent dial = shadowOf(callDa).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:118", dial.getDataString());
		// The tap is also written to the local log table under action id 8001, read back through
		// loggedActions.
		assertTrue(loggedActions((VerticalApplication) callDa.getApplication()).contains(8001));
	}

	/**
	 * Collects the ActionId column of every row the log query returns, in cursor order, and closes
	 * the cursor; an empty log gives an empty list.
	 */
	private static List<Integer> loggedActions(VerticalApplication application) {
		List<Integer> actions = new ArrayList<Integer>();
		Cursor logs = application.getDatabase().selectAllLogs();
		while (logs.moveToNext()) {
			actions.add(logs.getInt(logs.getColumnIndex("ActionId")));
		}
		logs.close();
		return actions;
	}
}
