/*
 * Lets the user choose a refresh interval and a search distance, shows a tab setting list when
 * more than one vertical header exists, and on back tells the caller whether a new search is
 * needed. onCreate reads the launch extras and snapshots the enabled tabs and distance. It then
 * maps the application's stored time and distance onto seek bar positions through two fixed step
 * tables. onPause writes the bar positions back to the application. The back key compares the
 * current distance and enabled tabs with the snapshots, which survive recreation through the saved
 * instance state, and finishes with RESULT_OK carrying a StartSearchIntent or with
 * RESULT_CANCELED.
 */
package com.veltenia.ed.verticals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltenia.ed.verticals.adapter.TabSettingAdapter;
import com.veltenia.ed.verticals.database.SearchDetails;
import com.veltenia.ed.verticals.intents.ShowSettingsIntent;
import com.veltenia.ed.verticals.intents.StartSearchIntent;
import com.veltenia.ed.verticals.util.DialogHelper;

import java.util.List;

public class SettingsActivity extends Activity {

	private VerticalApplication application;
	
	public static final String PAGE_LIST = "pageList";
	public static final String PAGE_MAP = "pageMap";
	
	/* Constants */

	private static final int[] TIMES_PER_PROGRESS = { 1, 10, 20, 30, 40, 50, 60 };

	/**
	 * Distance steps in km, indexed by seek bar progress, e.g. progress 4 is 25 km; getProgress
	 * only finds values that appear here exactly.
	 */
	private static final int[] DISTANCES_PER_PROGRESS = { 1, 2, 5, 10, 25, 50, 100 };

	/* Controls */

	private ListView tabSettingList;

	private SeekBar timeBar;

	private SeekBar distanceBar;


	/* Instance data */

	private final TimeInterpolator timeInterpolator = new TimeInterpolator();

	private final DistanceInterpolator distanceInterpolator = new DistanceInterpolator();

	/**
	 * Stays -1 unless extras are present; on back it selects which stored search details seed the
	 * new search.
	 */
	private long searchBatchId = -1;

	/**
	 * -1 means no header was passed; on back, when a search is needed, it is replaced by the first
	 * enabled header id.
	 */
	private int verticalHeaderId = -1;

	private boolean searchNearMe = false;

	/**
	 * Not read here except to forward it unchanged into the StartSearchIntent.
	 */
	private boolean mIsLockedLocation;


	/* Instance data */

	private int startingDistance;

	/**
	 * Enabled header ids as they were when the screen opened, compared element by element and in
	 * order on back.
	 */
	private int[] startingTabs;
	
	/**
	 * The snapshots are saved under these keys so a recreated activity keeps the original baseline
	 * instead of taking a fresh one.
	 */
	private static final String INSTANCE_STARTINGDISTANCE = "startingDistance";

	private static final String INSTANCE_STARTINGTABS = "startingTabs";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        this.application =
                (VerticalApplication) getApplicationContext();

        Bundle extras = getIntent().getExtras();
        // Without extras the field defaults above stay: no batch, no header, not near me.
        if (extras != null) {
        	searchBatchId = ShowSettingsIntent.getSearchBatchId(getIntent());
        	verticalHeaderId = ShowSettingsIntent.getVerticalHeaderId(getIntent());
        	searchNearMe = ShowSettingsIntent.isSearchNearMe(getIntent());
        	mIsLockedLocation = ShowSettingsIntent.isLockedMyLocation(getIntent());
        }

		setContentView(R.layout.settings);

		/* Tab settings */

        tabSettingList =
                (ListView) findViewById(R.id.tabsettinglist);

        // hide the tab settings in case there is only one tab
        if (application.getVerticalHeaderIds().length <= 1) {
        	tabSettingList.setVisibility(View.GONE);
        }
        else {
        	tabSettingList.setVisibility(View.VISIBLE);
        	tabSettingList.setAdapter(new TabSettingAdapter(application, this));
        	tabSettingList.setCacheColorHint(Color.WHITE);
        	tabSettingList.setAddStatesFromChildren(false);
        	// Lets focusable child views inside each row take focus rather than the row itself.
        	tabSettingList.setItemsCanFocus(true);
        }

		/* Time and distance settings */

        startingTabs = application.getEnabledVerticalHeaderIds();
        // Captured before any bar can move, so back can tell whether the distance was changed on
        // this screen.
        startingDistance = application.getSearchDistance();
        
        timeBar =
                (SeekBar) findViewById(R.id.timebar);
        distanceBar =
                (SeekBar) findViewById(R.id.distancebar);

        final TextView timeValue =
                (TextView) findViewById(R.id.timevalue);

        timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label; the programmatic setProgress calls below skip
                // it, which is why the labels are set explicitly afterwards.
                if (fromUser) {
                    timeValue
                            .setText(timeInterpolator.getTimeString(timeInterpolator
                                    .getTime(progress)));
                }
            }

        });

        final TextView distanceValue = (TextView) findViewById(R.id.distancevalue);

        distanceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    distanceValue.setText(distanceInterpolator.getDistanceString(distanceInterpolator
                            .getDistance(progress)));
                }
            }

        });

        // With max set to length minus one, progress runs 0 to 6 and indexes the step tables
        // directly, e.g. progress 3 gives 30 s and 10 km.
        timeBar.setMax(TIMES_PER_PROGRESS.length - 1);
        distanceBar.setMax(DISTANCES_PER_PROGRESS.length - 1);

        // Init the progress and text
        timeBar.setProgress(timeInterpolator.getProgress(application.getUpdateTime() / 1000));
        // The application's update time is in milliseconds, so it is divided by 1000 to match the
        // tables in seconds.
        distanceBar.setProgress(distanceInterpolator
                .getProgress(application.getSearchDistance()));
        // The label shows the stored value itself, e.g. 60 s gives "01:00", even when that value
        // is not a table step and the bar therefore sits at 0.
        timeValue.setText(timeInterpolator.getTimeString(application.getUpdateTime() / 1000));
        distanceValue.setText(distanceInterpolator.getDistanceString(application.getSearchDistance()));
        
	}

    @Override
    protected Dialog onCreateDialog(int id) {
    	return DialogHelper.createDialog(this, id);
    }

    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Only the snapshots are saved; the bar positions themselves come from the application
    	// again in onCreate.
    	outState.putInt(INSTANCE_STARTINGDISTANCE, startingDistance);
    	outState.putIntArray(INSTANCE_STARTINGTABS, startingTabs);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	// This runs after onCreate, so it overwrites the snapshot just taken with the one from
    	// before recreation.
    	startingDistance = savedInstanceState.getInt(INSTANCE_STARTINGDISTANCE);
    	startingTabs = savedInstanceState.getIntArray(INSTANCE_STARTINGTABS);
    }

	@Override
	protected void onPause() {
		super.onPause();
		
		// Save the settings
        application.setUpdateTime(timeInterpolator.getTime(timeBar
                .getProgress()) * 1000);
        // Saved on every pause, not only on back, e.g. time progress 2 is stored as 20 * 1000 =
        // 20000 ms and distance progress 5 as 50 km.
        application.setSearchDistance(distanceInterpolator
                .getDistance(distanceBar.getProgress()));
		
		application.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		application.onResume();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	
        	boolean searchRequired = false;
        	
        	// Distance is read from the bar, because on a back press onPause has not yet written
        	// it to the application.
        	int currentDistance = distanceInterpolator
                    .getDistance(distanceBar.getProgress());
        	int[] currentTabs = application.getEnabledVerticalHeaderIds();

        	if (startingDistance != currentDistance) {
        		// the distance settings has been changed
        		searchRequired = true;
        	}
        	else {
        		// check the tab settings
        		if (currentTabs.length == startingTabs.length) {
        			// The order of ids matters: the same ids in a different order count as a
        			// change.
        			for (int i=0; i < currentTabs.length; i++) {
        				if (currentTabs[i] != startingTabs[i]) {
        					searchRequired = true;
        					break;
        				}
        			}
        		}
        		else {
        			// the number of tabs have changed so needs a search
        			searchRequired = true;
        		}
        	}
        	
			if (searchRequired) {

				if (verticalHeaderId == -1) {
					// Fallback to the first enabled header id when none was passed in the intent.
					verticalHeaderId = application.getEnabledVerticalHeaderIds()[0];
				}

				List<SearchDetails> listSearchDetails = 
					application.getDatabase().selectSearch(searchBatchId);
				
				// With no stored search for this batch, execution falls through to RESULT_CANCELED
				// even though the settings changed.
				if (listSearchDetails != null && listSearchDetails.size() > 0) {

					// The header passed on comes from the first stored search detail, together
					// with the current enabled tabs.
					Intent intent = new StartSearchIntent(
							searchBatchId,
		                	listSearchDetails.get(0).getVerticalHeaderId(),
		                	currentTabs,
		                	searchNearMe,
		                	mIsLockedLocation);
					setResult(RESULT_OK, intent);
					finish();
					return true;
				}
			}

			// no search required so return with the back result 
			setResult(RESULT_CANCELED);
			finish();
			return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
        	// The search key is consumed so that it does nothing on this screen.
        	return true;
        }
        else {
        	return super.onKeyDown(keyCode, event);
        }
    }

    private class TimeInterpolator {

        public String getTimeString(long time) {
            return String.format("%02d:%02d", time / 60, time % 60);
        }

        public long getTime(int progress) {
            // No bounds check: progress must lie in 0..6, which setMax guarantees for values that
            // come from the bar.
            return TIMES_PER_PROGRESS[progress];
        }

        /**
         * A linear search for an exact match; a value that is not a step, e.g. 15, yields progress
         * 0, which onPause then saves as 1 s.
         */
        public int getProgress(long time) {
            int counter;

            for (counter = 0; counter < TIMES_PER_PROGRESS.length; counter++) {
                if (TIMES_PER_PROGRESS[counter] == time) {
                    return counter;
                }
            }

            return 0;
        }

    }

    private class DistanceInterpolator {

        public String getDistanceString(int distance) {
            // Distances are whole kilometres, so 25 is shown as "25 km".
            return String.format("%d km", distance);
        }

        public int getDistance(int progress) {
            return DISTANCES_PER_PROGRESS[progress];
        }

        /**
         * Same exact-match rule as for time: a value that is not a step, e.g. 3, maps to progress
         * 0, i.e. 1 km.
         */
        public int getProgress(int distance) {
            int counter;
            for (counter = 0; counter < DISTANCES_PER_PROGRESS.length; counter++) {
                if (DISTANCES_PER_PROGRESS[counter] == distance) {
                    return counter;
                }
            }

            return 0;
        }

    }

}
