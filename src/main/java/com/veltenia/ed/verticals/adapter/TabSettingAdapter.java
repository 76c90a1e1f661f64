/*
 * Shows one checkbox row for each vertical header id, labelled with its tab name and checked by
 * its enabled state, all read from the application. Toggling a box saves the option through the
 * application, but unchecking is refused when fewer than two headers are enabled: a dialog appears
 * and the box is checked again. TabData mirrors each box's state, so recycled views are redrawn
 * correctly.
 */
package com.veltenia.ed.verticals.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.veltenia.ed.verticals.R;
import com.veltenia.ed.verticals.SettingsActivity;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class TabSettingAdapter extends BaseAdapter
{
	private final VerticalApplication application;
	private final SettingsActivity activity;
	
    private final List<TabData> listTabData = new ArrayList<TabData>();
    private final LayoutInflater layoutInflater;
 
    public TabSettingAdapter(VerticalApplication application, SettingsActivity activity)
    {
    	this.application = application;
    	this.activity = activity;
        layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        int[] vhids = application.getVerticalHeaderIds();
        for (int i=0; i<vhids.length; i++){
         	// The name is fetched by index while the id comes from vhids[i], so both application
         	// lists must share one order.
         	String name = application.getTabName(i);
          	TabData tabData = new TabData(vhids[i], name, application.isVerticalHeaderEnabled(vhids[i]));
        	listTabData.add(tabData);
        }
    }
 
 
    public View getView(int position, View v, ViewGroup parent)
    {
        final TabData rowValue = (TabData) getItem(position);
 
        CheckBox checkBox = (CheckBox) v;
        if(checkBox== null) {
            checkBox = (CheckBox) layoutInflater.inflate(R.layout.tabitem, null);
        } else {
            // Clearing the old listener before setChecked stops the recycled box from firing the
            // previous row's handler and saving the wrong tab.
            checkBox.setOnCheckedChangeListener(null);
        }
 
        checkBox.setText(rowValue.getName());
        checkBox.setChecked(rowValue.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// Require two tabs
				if (!isChecked && application.getEnabledVerticalHeaderIds().length < 2){
					// The enabled count is read before this change is saved, so a count of one
					// means this is the last enabled tab.
					DialogHelper.showDialog(activity, DialogHelper.DIALOG_ATLEASTONETAB);
					// Re-checking fires this listener again with isChecked true, and that call
					// saves the tab as enabled.
					buttonView.setChecked(true);
					rowValue.setChecked(true);
				}else{ // Ok to change
					application.saveTabOption(rowValue.getVerticalHeaderId(), isChecked);
					rowValue.setChecked(isChecked);
				}
			}
        });
 
        return checkBox;
    }
 
    public int getCount()
    {
        return listTabData.size();
    }
 
    public Object getItem(int position)
    {
    	return listTabData.get(position);
    }
 
    public long getItemId(int position)
    {
        // Row ids are plain positions.
        return position;
    }
 
 
    /**
     * Represents a single checkbox row in the tab list
     */
    public class TabData
    {
    	// Id of the vertical associated with the tab
    	private int verticalHeaderId;
        private String name;
        /**
         * Kept in step by the listener, so getView restores the right state when a row is redrawn.
         */
        private boolean isChecked;
 
        public TabData(int verticalHeaderId, String name, boolean isChecked)
        {
        	this.verticalHeaderId = verticalHeaderId;
            this.name = name;
            this.isChecked = isChecked;
        }

        public int getVerticalHeaderId() {
			return verticalHeaderId;
		}

		public void setVerticalHeaderId(int verticalHeaderId) {
			this.verticalHeaderId = verticalHeaderId;
		}

		public String getName()
        {
            return name;
        }
 
        public void setName(String name)
        {
            this.name = name;
        }
 
        public boolean isChecked()
        {
            return isChecked;
        }
 
        public void setChecked(boolean isChecked)
        {
            this.isChecked = isChecked;
        }
    }	
}
