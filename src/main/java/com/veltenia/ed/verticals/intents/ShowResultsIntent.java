/*
 * Extends CommonIntent for result screens, with each constructor chaining to a smaller one and
 * adding extras. The longest form carries batch id, header id, type, near-me, location lock, and
 * loading and category flags. A separate constructor carries a listing id and calling context
 * instead. Readers default to -1, null or false.
 */
package com.veltenia.ed.verticals.intents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ShowResultsIntent extends CommonIntent {
	
	/**
	 * Private, but these strings match ShowDetailsIntent's keys, so details intents answer these
	 * readers too.
	 */
	private static final String EXTRA_LISTING_ID = "listingId";
	private static final String EXTRA_IS_LOADING_VISIBLE = "isLoadingVisible";
	private static final String EXTRA_CATEGORY_CLICKED = "isCategoryClicked";
	private static final String EXTRA_CONTEXT = "context";

	public ShowResultsIntent(Context packageContext,
			Class<? extends Activity> cls, long searchBatchId,
			int verticalHeaderId, String searchType) {
		// Calls CommonIntent's search-type constructor, not its near-me one, so near-me is only
		// set by the puts in the constructors below.
		super(packageContext,cls,searchBatchId,verticalHeaderId,searchType);
	}
	
	public ShowResultsIntent(Context packageContext,
			Class<? extends Activity> cls, long searchBatchId,
			int verticalHeaderId, String searchType, boolean searchNearMe, boolean lockedMyLocation) {
		this(packageContext,cls,searchBatchId,verticalHeaderId,searchType);
		// Near-me is put directly rather than through CommonIntent's six-argument constructor, so
		// the location-lock flag can be added in the same constructor.
		putExtra(EXTRA_SEARCHNEARME, searchNearMe);
		putExtra(CommonIntent.EXTRA_LOCKEDMYLOCATION, lockedMyLocation);
	}
	
	public ShowResultsIntent(Context packageContext,
			Class<? extends Activity> cls, long searchBatchId,
			int verticalHeaderId, String searchType, String searchNearByAddress, boolean searchNearMe, boolean lockedMyLocation) {
		this(packageContext, cls, searchBatchId, verticalHeaderId, searchType, searchNearMe,lockedMyLocation);
		
		putExtra(EXTRA_SEARCHNEARBYADDRESS, searchNearByAddress);
	}
	
	public ShowResultsIntent(Context packageContext, Class<? extends Activity> cls,
			long searchBatchId, int verticalHeaderId, String searchType,
			boolean searchNearMe, boolean lockedMyLocation, boolean isLoadingVisible, boolean isCategoryClicked) {
		this(packageContext,cls,searchBatchId,verticalHeaderId,searchType,searchNearMe,lockedMyLocation);
		
		putExtra(EXTRA_IS_LOADING_VISIBLE, isLoadingVisible);
		putExtra(EXTRA_CATEGORY_CLICKED, isCategoryClicked);
	}

	/**
	 * This form sets neither the near-me nor the lock flag, so CommonIntent.isSearchNearMe and
	 * isLockedMyLocation return false for it.
	 */
	public ShowResultsIntent(Context baseContext, Class<? extends Activity> activityClass,
			long searchBatchId, int verticalHeaderId, String searchType, long resultId, String calling_context) {
		this(baseContext, activityClass, searchBatchId, verticalHeaderId, searchType);
		
		putExtra(EXTRA_LISTING_ID, resultId);
		putExtra(EXTRA_CONTEXT, calling_context);
	}

	public static long getListingId(Intent intent){
		return intent.getLongExtra(EXTRA_LISTING_ID, -1);
	}
	
	public static String getContext(Intent intent){
		return intent.getStringExtra(EXTRA_CONTEXT);
	}
	
	public static boolean isShowLoading(Intent intent){
		return intent.getBooleanExtra(EXTRA_IS_LOADING_VISIBLE,false);
	}
	
	public static boolean isCategoryClicked(Intent intent){
		return intent.getBooleanExtra(EXTRA_CATEGORY_CLICKED, false);
	}
}
