/*
 * Points a given activity at a stored route by its id, optionally with the index of a selected
 * instruction. Readers return -1 when either extra is missing.
 */
package com.veltenia.ed.verticals.intents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ShowRouteIntent extends Intent {

	/**
	 * "routeId" is also StartRouteIntent's per-point id prefix, but there an index is always
	 * appended, as in "routeId0", so the keys do not collide.
	 */
	private static final String EXTRA_ROUTEID = "routeId";
	private static final String EXTRA_ROUTEINSTRUCTIONINDEX = "routeInstructionIndex";
	
	public ShowRouteIntent(Context baseContext, Class<? extends Activity> clazz, long routeId) {
		super(baseContext, clazz);
		
		putExtra(EXTRA_ROUTEID, routeId);
	}

	public static long getRouteId(Intent intent){
		return intent.getLongExtra(EXTRA_ROUTEID, -1);
	}
	
	/**
	 * selectedPosition is stored under the instruction-index key and read back by
	 * getRouteInstructionIndex.
	 */
	public ShowRouteIntent(Context baseContext, Class<? extends Activity> clazz, long routeId, int selectedPosition) {
		this(baseContext, clazz, routeId);
		
		putExtra(EXTRA_ROUTEINSTRUCTIONINDEX,selectedPosition);
	}
	
	public static int getRouteInstructionIndex(Intent routeIntent){
		return routeIntent.getIntExtra(EXTRA_ROUTEINSTRUCTIONINDEX, -1);
	}
}
