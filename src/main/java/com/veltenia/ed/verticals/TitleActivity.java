/*
 * Base activity that builds a title from refinement choices and writes it into a header view.
 * Subclasses supply the search batch id. getApplicationTitle returns the app name, or, when refine
 * support is on, the refinement texts joined by ", ", looked up from the latest search details or
 * from the application's fallback values. updateHeaderTitleText sets the header view, found by
 * reflective id lookup, and ignores any failure.
 */
package com.veltenia.ed.verticals;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.veltenia.ed.verticals.database.RefineGroupTable;
import com.veltenia.ed.verticals.database.SearchDetails;
import com.veltenia.ed.verticals.util.StringUtil;

import java.util.List;

public abstract class TitleActivity extends Activity {

	protected VerticalApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        application =
                (VerticalApplication) getApplication();

	}

	/**
	 * This method must be overridden
	 * so that the correct search batch id is
	 * retrieved.
	 * 
	 * @return the search batch id, or a negative value if there is none
	 */
	public abstract long getSearchbatchId();
	
	/**
	 * The refinement titles come from two database cursors: the options of the multi-choice group
	 * are scanned once for each key.
	 */
	protected String getApplicationTitle() {
		
		String applicationTitle =
				getResources().getString(R.string.appName);
		
		
        if (application.isRefineSupport()) {

        	String[] refineTexts = null;
        	String[] refineKeys = null;

        	// Set the title if the features support it. Append any refinement text
            long searchBatchId = getSearchbatchId();

            // Any negative id means there is no batch, so the application's refine values are
            // used.
            if (searchBatchId > -1L) {
            	
            	// Get the last choice from the search details 
            	List<SearchDetails> searchDetails = 
            			application.getDatabase().selectSearch(searchBatchId);
            	
            	if (searchDetails != null && searchDetails.size() > 0) {
            		SearchDetails searchDetail = searchDetails.get(0);
            		refineKeys = searchDetail.getRefineIds();
            		refineTexts = searchDetail.getRefineTexts();
            	}
            }
            
            // The fallback supplies the application's ids with a single text, which is only used
            // when a key matches the refine-everywhere id.
            if (refineKeys == null || refineKeys.length == 0) {
            	// this is a fall back
            	refineKeys = application.getRefineIds();
            	refineTexts = new String[1];
            	refineTexts[0] = application.getRefineText();
            }
	    		
            
            if (refineKeys != null && refineKeys.length > 0) {
    	     // Add refine text if any
    	     	String lastRefine = refineKeys[refineKeys.length - 1];	    	     	
    	     	// A key equal to this id appends every refine text with no separator, instead of a
    	     	// table lookup.
    	     	String refineEverywhere = String.valueOf(application.getRefineTextId());
    	     	StringBuilder refineTitle = new StringBuilder();
    		
			Cursor cursor = null;
			long groupId = -1L;
			// The first multi-choice group row supplies the group id; if there is none, groupId
			// stays -1.
			cursor = application.getDatabase().getRefinementGroupByType(RefineGroupTable.MULTICHOICE);
			if (cursor.moveToFirst()) {
				groupId = cursor.getLong(cursor.getColumnIndex("_id"));
			}
			cursor.close();

			// This cursor is reused for every key and rewound by moveToFirst each time.
			cursor = application.getDatabase().getRefineOptionsByGroupId(groupId);
			
    	     	for (String id : refineKeys) {
    	     		if (id.equals(refineEverywhere)) {
    	     			for (String text : refineTexts) {
    	     				refineTitle.append(text);
    	     			}
    	     		}
    	     		else {
        	     		// the only way we can get the refine text is by looking it up in the 
        	     		// refinement table
    	     			if (cursor.moveToFirst()) {

    	     				do {
    	     					String uniqueId = cursor.getString(cursor.getColumnIndex("_id"));
    	     					// Ids are compared as strings; the column that is read depends on
    	     					// isNative.
    	     					if (uniqueId.equals(id)) {
    	     						String columnName =
    	     							(application.isNative()) ? 
										"native_text" :
											"english_text"; 
    	     						
    	     						refineTitle.append(cursor.getString(
    	     							cursor.getColumnIndex(columnName)));
    	     						
    	     						break;
    	     					}
    	     				}
    	     				while (cursor.moveToNext());
    	     			}
    	     		}

    	     		// The comparison is by reference, so ", " is left out after the last key, e.g.
    	     		// keys a, b, c give "A, B, C".
    	     		if (lastRefine != id) {
    	     			refineTitle.append(", ");
    	     		}
    	     	}
			cursor.close();
    	     	// The refinement text replaces the app name entirely instead of being appended to
    	     	// it.
    	     	applicationTitle = refineTitle.toString();
            }
        }
        
        
		return applicationTitle;
	}

	protected void updateHeaderTitleText(String text) {
		// An empty text leaves the header as it is.
		if (StringUtil.isNotEmptyString(text)) {
			try {
				// A missing field, a missing view or a wrong view type is swallowed by the catch
				// below.
				int headerTextId =
					Class.forName("com.veltenia.ed.verticals.R$id")
					.getField("headerText").getInt(null);
				TextView titleText =
						(TextView)findViewById(headerTextId);
				titleText.setText(text);
			} catch (Exception e) { /* just ignore */ }
		}
	}
	
}
