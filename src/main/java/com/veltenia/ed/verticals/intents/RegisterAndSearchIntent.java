/*
 * Sends a search to HomeScreenActivity through StartSearchIntent's constructor, passing the
 * location, term, near-me flag, vertical and calling context unchanged. It adds one boolean
 * telling the receiver whether this was a register action. getIsRegisterAction reads that flag
 * back and returns false when it is absent.
 */
package com.veltenia.ed.verticals.intents;

import android.content.Context;
import android.content.Intent;

import com.veltenia.ed.verticals.HomeScreenActivity;

public class RegisterAndSearchIntent extends StartSearchIntent {
	private static final String IS_REGISTER_ACTION = "IS_REGISTER_ACTION";

	public RegisterAndSearchIntent(Context packageContext, String locationName, String searchTermName,
			boolean searchNearMe, int verticalHeaderId, String verticalName, boolean isRegisterAction, String calling_context) {
		super(packageContext, HomeScreenActivity.class, locationName, searchTermName, searchNearMe, verticalHeaderId, verticalName, calling_context);
		
		putExtra(IS_REGISTER_ACTION, isRegisterAction);
	}
	
	public static boolean getIsRegisterAction(Intent intent){
		return intent.getBooleanExtra(IS_REGISTER_ACTION, false);
	}
}
