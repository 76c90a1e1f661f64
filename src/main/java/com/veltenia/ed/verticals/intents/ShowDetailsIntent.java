/*
 * Extends the results intent with a listing id and a calling-context string. It can also add
 * either a direction int or a quick-search flag; each optional constructor chains to the base one,
 * so one intent carries at most one of the two. Readers fall back to -1 for the listing id and
 * direction, false for the flag, and null for the context.
 */
package com.veltenia.ed.verticals.intents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ShowDetailsIntent extends ShowResultsIntent {
	/**
	 * These key strings match ShowResultsIntent's private "listingId" and "context", so
	 * ShowResultsIntent.getListingId and getContext also read values written here.
	 */
	private static final String EXTRA_LISTING_ID = "listingId";

	private static final String EXTRA_DIRECTION = "direction";
	
	private static final String EXTRA_OPENBYQUICKSEARCH = "openByQuickSearch";
	
	private static final String EXTRA_CONTEXT = "context";

	public ShowDetailsIntent(Context packageContext, Class<? extends Activity> cls, long searchBatchId,
			int verticalHeaderId, String searchType, long resultId, String calling_context) {
		// Uses the five-argument parent constructor, so no near-me, location-lock, loading or
		// category extras are set.
		super(packageContext, cls, searchBatchId, verticalHeaderId, searchType);
		
		putExtra(EXTRA_LISTING_ID, resultId);
		putExtra(EXTRA_CONTEXT, calling_context);
	}
	
	public ShowDetailsIntent(Context packageContext, Class<? extends Activity> cls, long searchBatchId,
			int verticalHeaderId, String searchType, long resultId, int direction, String calling_context) {
		this(packageContext, cls, searchBatchId, verticalHeaderId, searchType, resultId, calling_context);
		
		putExtra(EXTRA_DIRECTION, direction);
	}
	
	public ShowDetailsIntent(Context packageContext, Class<? extends Activity> cls, long searchBatchId,
			int verticalHeaderId, String searchType, long resultId, boolean openByQuickSearch, String calling_context) {
		this(packageContext, cls, searchBatchId, verticalHeaderId, searchType, resultId, calling_context);
		
		putExtra(EXTRA_OPENBYQUICKSEARCH, openByQuickSearch);
	}
	
	public static long getListingId(Intent intent){
		return intent.getLongExtra(EXTRA_LISTING_ID, -1);
	}

	/**
	 * -1 means no direction was given, which is also what intents built by the other two
	 * constructors return.
	 */
	public static int getDirection(Intent lastActivityIntent) {
		return lastActivityIntent.getIntExtra(EXTRA_DIRECTION,-1);
	}
	
	public static boolean openByQuickSearch(Intent lastActivityIntent) {
		return lastActivityIntent.getBooleanExtra(EXTRA_OPENBYQUICKSEARCH, false);
	}
	
	public static String getContext(Intent intent){
		return intent.getStringExtra(EXTRA_CONTEXT);
	}
}
