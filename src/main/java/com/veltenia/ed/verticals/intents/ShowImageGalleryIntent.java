/*
 * Opens ImageActivity for one photo of one result. The constructor stores the result id, photo id
 * and search type, and the static getters read them back. A missing id comes back as -1 and a
 * missing type as null.
 */
package com.veltenia.ed.verticals.intents;

import android.content.Context;
import android.content.Intent;

import com.veltenia.ed.verticals.ImageActivity;

public class ShowImageGalleryIntent extends Intent{
	
	private static final String EXTRA_RESULTID = "resultId";

	private static final String EXTRA_PHOTOID = "photoId";
	
	private static final String EXTRA_SEARCH_TYPE = "searchType";
	
	public ShowImageGalleryIntent(Context packageContext, long resultId, long photoId, String searchType){
		super(packageContext,ImageActivity.class);
	
		putExtra(EXTRA_RESULTID, resultId);
		putExtra(EXTRA_PHOTOID, photoId);
		putExtra(EXTRA_SEARCH_TYPE, searchType);
	}
	public static long getResultId(Intent intent){
		return intent.getLongExtra(EXTRA_RESULTID, -1);
	}
	
	public static long getPhotoId(Intent intent){
		return intent.getLongExtra(EXTRA_PHOTOID, -1);
	}
	
	public static String getSearchType(Intent intent){
		return intent.getStringExtra(EXTRA_SEARCH_TYPE);
	}

}
