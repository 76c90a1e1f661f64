/*
 * Reruns a search when an option in a disambiguation dialog is clicked: the clicked index picks a
 * row of the batch's stored disambiguation results, and the activity restarts itself with that
 * option's text and id, then finishes.
 */
package com.veltenia.ed.verticals.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import com.veltenia.ed.verticals.data.Disambiguation;
import com.veltenia.ed.verticals.database.Database;
import com.veltenia.ed.verticals.database.SearchDetails;
import com.veltenia.ed.verticals.intents.StartSearchIntent;

import java.util.List;

/**
 * start the search again with the selected option
 */
public class DisambiguationDialogListener implements DialogInterface.OnClickListener { 
	
	private long searchBatchId;
	private Activity activity;
	private Database database;
	private String searchType;

	private boolean locationImproved = false;
	
	public DisambiguationDialogListener(long searchBatchId, Activity activity,
										Database database, String searchType,
										boolean locationImproved) {
		this.searchBatchId = searchBatchId;
		this.activity = activity;
		this.database = database;
		this.searchType = searchType;
		this.locationImproved = locationImproved;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		List<SearchDetails> searchDetails = this.database.selectSearch(this.searchBatchId);
		Cursor disambiguations = this.database.selectSearchDisambiguationResults(this.searchBatchId);
		
		// which is used directly as a cursor row, so dialog items must be in the cursor's order;
		// an index with no row, or a batch with no stored search, starts nothing.
		if (disambiguations.moveToPosition(which) && searchDetails.size() > 0) {
			Disambiguation disambiguation = this.database.getDisambiguation(disambiguations);
			
			// Only the first stored search supplies the category.
			SearchDetails searchDetail = searchDetails.get(0);
			
			StartSearchIntent searchIntent = new StartSearchIntent(this.activity, this.activity.getClass(), 
					disambiguation.getDisplayText(), searchDetail.getSearchCategory(), 
					disambiguation.getId(), this.searchType, this.locationImproved);

			// relaunch this screen without a transition animation
			searchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			this.activity.startActivity(searchIntent);
			// Finishing after starting makes the relaunched screen replace this one.
			this.activity.finish();
		}
		// Closed whether or not a search was started.
		disambiguations.close();
	}

}
