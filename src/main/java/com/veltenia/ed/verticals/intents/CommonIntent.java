/*
 * Builds and reads the search-related extras shared by the other intent classes. Each larger
 * constructor first runs a smaller one and then adds one more extra. The static getters read the
 * same keys back from whatever Intent an activity received. When a key is absent they return fixed
 * fallbacks: -1 for the batch and header ids, false for the two flags and null for the strings.
 * Subclasses write these key constants directly, so changing a key string changes what every
 * reader sees.
 */
package com.veltenia.ed.verticals.intents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class CommonIntent extends Intent {

	/**
	 * Keys are public so subclasses such as the results and settings intents can write the same
	 * extras without going through these constructors.
	 */
	public static final String EXTRA_SEARCHBATCHID="searchBatchId";
	
	public static final String EXTRA_VERTICALHEADERID="verticalHeaderId";
	
	public static final String EXTRA_SEARCHNEARME="searchNearMe";
	
	public static final String EXTRA_LOCKEDMYLOCATION="lockedMyLocation";
	
	public static final String EXTRA_SEARCHNEARBYADDRESS="searchNearByAddress";
	
	public static final String EXTRA_SEARCHTYPE="searchType";
	
	public CommonIntent(){
		super();
	}
	
	public CommonIntent(Context packageContext,
			Class<? extends Activity> cls) {
		super(packageContext, cls);
	}

	public CommonIntent(Context packageContext,
			Class<? extends Activity> cls, long searchBatchId, int verticalHeaderId, String searchType) {
		// Chaining to the two-argument constructor sets the target component first; the puts below
		// then add to that same intent.
		this(packageContext, cls);
		
		putExtra(EXTRA_SEARCHBATCHID, searchBatchId);
		putExtra(EXTRA_VERTICALHEADERID, verticalHeaderId);
		putExtra(EXTRA_SEARCHTYPE, searchType);
	}
	
	public CommonIntent(Context packageContext,
			Class<? extends Activity> cls, long searchBatchId, int verticalHeaderId, String searchType, boolean searchNearMe) {
		this(packageContext, cls, searchBatchId, verticalHeaderId, searchType);
		
		putExtra(EXTRA_SEARCHNEARME, searchNearMe);
	}
	
	public CommonIntent(Context packageContext,
			Class<? extends Activity> cls, long searchBatchId, int verticalHeaderId, String searchType, String searchNearByAddress, boolean searchNearMe) {
		// The near-me flag is already stored by the delegated constructor, so this one only adds
		// the address.
		this(packageContext, cls, searchBatchId, verticalHeaderId, searchType, searchNearMe);
		
		putExtra(EXTRA_SEARCHNEARBYADDRESS, searchNearByAddress);
	}
	
	public static boolean isSearchNearMe(Intent intent){
		return intent.getBooleanExtra(EXTRA_SEARCHNEARME,false);
	}
	
	public static long getSearchBatchId(Intent intent){
		// -1 stands for no batch id, because a long extra that was never put returns the supplied
		// default.
		return intent.getLongExtra(EXTRA_SEARCHBATCHID, -1);
	}
	
	public static int getVerticalHeaderId(Intent intent){
		return intent.getIntExtra(EXTRA_VERTICALHEADERID,-1);
	}
	
	public static String getSearchType(Intent intent){
		return intent.getStringExtra(EXTRA_SEARCHTYPE);
	}
	
	public static String getSearchNearByAddress(Intent intent){
		return intent.getStringExtra(EXTRA_SEARCHNEARBYADDRESS);
	}

	/**
	 * No constructor here writes the locked-location flag; only subclasses such as
	 * ShowResultsIntent and ShowSettingsIntent put it, so this returns false on other intents.
	 */
	public static boolean isLockedMyLocation(Intent lastActivityIntent) {
		return lastActivityIntent.getBooleanExtra(EXTRA_LOCKEDMYLOCATION,false);
	}
}
