/*
 * Opens a settings screen carrying the search state: batch id, header id, near-me and
 * location-lock flags, and a string naming the page it came from.
 */
package com.veltenia.ed.verticals.intents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ShowSettingsIntent extends CommonIntent {
	
	private static final String EXTRA_FROMPAGE="fromPage";

	public ShowSettingsIntent(Context packageContext, long searchBatchId, int verticalHeaderId, boolean searchNearMe, boolean lockedMyLocation ,String fromPage, Class<? extends Activity> clazz) {
		// Uses the two-argument parent constructor and puts the shared keys itself, since no
		// CommonIntent constructor takes a lock flag; search type is never set, so getSearchType
		// returns null.
		super(packageContext, clazz);
		
		putExtra(EXTRA_SEARCHBATCHID, searchBatchId);
		putExtra(EXTRA_VERTICALHEADERID, verticalHeaderId);
		putExtra(EXTRA_SEARCHNEARME,searchNearMe);
		putExtra(EXTRA_LOCKEDMYLOCATION, lockedMyLocation);
		putExtra(EXTRA_FROMPAGE,fromPage);
	}
	
	public static String getFromPage(Intent intent){
		return intent.getStringExtra(EXTRA_FROMPAGE);
	}

}
