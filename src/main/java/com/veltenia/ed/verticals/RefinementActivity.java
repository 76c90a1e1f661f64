/*
 * Shows a refinement screen with an optional keyword box and an optional list of selectable
 * options, both built from refinement groups in the application database. onResume builds the
 * views through generateView, waiting for the application's refine task first if it is still
 * downloading. While building, the screen records a baseline of keyword text and checked option
 * ids. A keyboard search action, the search button or an option tap then runs checkToDownload,
 * which compares the current state against that baseline. It stores any new refinements on the
 * application and finishes with RESULT_OK and a StartSearchIntent, or with RESULT_CANCELED.
 */
package com.veltenia.ed.verticals;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltenia.ed.domain.Refinement;
import com.veltenia.ed.verticals.adapter.OnListViewChangedListener;
import com.veltenia.ed.verticals.adapter.RefineListAdapter;
import com.veltenia.ed.verticals.adapter.SuggestionAdapter;
import com.veltenia.ed.verticals.database.RefineGroupTable;
import com.veltenia.ed.verticals.database.SearchDetails;
import com.veltenia.ed.verticals.intents.ShowSettingsIntent;
import com.veltenia.ed.verticals.intents.StartSearchIntent;
import com.veltenia.ed.verticals.tasks.TaskListener;
import com.veltenia.ed.verticals.util.ErrorMessageFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RefinementActivity extends Activity {

	// Bundle keys for saved instance state
	private static final String INSTANCE_SEARCHTEXT = "instanceSearchText";       // refine keyword text
	private static final String INSTANCE_SELECTEDOPTIONS = "instanceSelectedOptions";  //refine options ids 
	
	public static final String PAGE_LIST = "pageList";
	public static final String PAGE_MAP = "pageMap";

	// The application state details; including the most recent data downloaded so that it is persisted screen rotates
	private VerticalApplication mApplication; 

	private LayoutInflater mLayoutInflater;	
	private ProgressBar mLoading;		

	// The section for the textbox
	private ViewGroup mSearchBar;
	private EditText mSearchText;
	private ImageButton mSearch;

	// the refine suggestion feature
	private FrameLayout mSuggestionContainer;
	private SuggestionAdapter mSuggestionAdapter;


	// The section for the list of options
	private ListView mListOptions;

	/**
	 * Stays -1 unless the launching intent carries extras; passed unchanged to selectSearch.
	 */
	private long mSearchBatchId = -1;
	/**
	 * -1 means no vertical was given; checkToDownload then falls back to the first enabled
	 * vertical header id.
	 */
	private int mVerticalHeaderId = -1;
	private boolean mSearchNearMe = false;
	private boolean mIsLockedMyLocation = false;
	private boolean mIsNative = false;
	/**
	 * Ids checked when the option list was first built, or as restored from saved state;
	 * checkToDownload compares current checks against them. Every assignment yields an ArrayList,
	 * which onSaveInstanceState's cast relies on.
	 */
	private List<Integer> mInitOptionIds = new ArrayList<Integer>();
	/**
	 * Application refine text at the time the keyword box was built; isTextFieldChanged uses it as
	 * the baseline.
	 */
	private String mInitText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mApplication = (VerticalApplication) getApplicationContext();    
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Read the search settings from the launching Intent
		Bundle extras = getIntent().getExtras();
		// Without extras the field defaults stay, including the -1 header id.
		if (extras != null) {
			this.mSearchBatchId = ShowSettingsIntent.getSearchBatchId(getIntent());
			this.mVerticalHeaderId = ShowSettingsIntent.getVerticalHeaderId(getIntent());
			this.mSearchNearMe = ShowSettingsIntent.isSearchNearMe(getIntent());
			this.mIsLockedMyLocation = ShowSettingsIntent.isLockedMyLocation(getIntent());
		}

		setContentView(R.layout.refinement);

		try {
		    // The id is looked up by name so that layouts without a headerText view still run; an
		    // exception or a non-TextView view leaves the title unset.
		    int headerTextId = R.id.class.getField("headerText").getInt(null);
		    View view = findViewById(headerTextId);
		    if (view instanceof TextView) {
			    TextView text = (TextView) view;
			    text.setText(R.string.refineTitle);
		    }
		} catch (Exception e) {
		}

    	
    	disableRefineButton();

		mLoading = (ProgressBar) findViewById(R.id.loading);	

		mSearchBar = (ViewGroup) findViewById(R.id.searchBar);
		mSearchText = (EditText) findViewById(R.id.searchText);
		mSearchText.setOnEditorActionListener(mEditorListener);
		// Suggestions may appear only after the user focuses the box; generateView clears the flag
		// again.
		mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					shouldShowSuggestion = true;
				}
			}
		});
		mSearch = (ImageButton) findViewById(R.id.search);

		mListOptions = (ListView) findViewById(R.id.listOptions);
		mListOptions.setItemsCanFocus(false);
		initSuggestion();
	}

	private void disableRefineButton() {
    	try {
		    // Looked up by name like headerText, so a layout lacking the id only raises an
		    // exception that is ignored.
		    int refineButtonId = R.id.class.getField("refineButton").getInt(null);
		    View view = findViewById(refineButtonId);
		    view.setVisibility(View.GONE);    	    
    	} catch (Exception e) {
    		// Certain apps will not have a Refine button
    	}
	}
	
	/**
	 * Returns the trimmed header text, or an empty string when the id or view cannot be resolved.
	 */
	private String getHeaderText() {
		String headerText = "";
    	try {
		    int headerTextId = R.id.class.getField("headerText").getInt(null);
		    TextView textView = (TextView) findViewById(headerTextId);
		    headerText = textView.getText().toString().trim();
    	} catch (Exception e) {
    	}
    	return headerText;
	}

	private boolean shouldShowSuggestion = false;
	/**
	 * Keyword restored from saved state; showSearchBar uses it once in place of the application's
	 * refine text and then clears it.
	 */
	private String saveInstanceText =null;

	private void initSuggestion() {
		mSuggestionContainer = (FrameLayout) findViewById(R.id.suggestionContainer);
		// Swallow touches so they do not reach the views beneath the suggestions
		mSuggestionContainer.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mSuggestionAdapter = null;
		ListView refineListView = (ListView) findViewById(R.id.keywordsuggestion);
		

		// The adapter is created only when the layout has the keyword suggestion list, using the
		// "refine" type, the current locale and the vertical header id.
		if (refineListView != null) {
			mSuggestionAdapter = new SuggestionAdapter(mLayoutInflater, mApplication.getDatabase(), "refine", mApplication.getLocale(),mVerticalHeaderId);
			mSuggestionAdapter.setOnListViewChangedListener(new OnListViewChangedListener() {

				@Override
				public void onListViewChanged(int size) {
					// The container shows only when filtering produced rows and the box has been
					// focused since the last generateView; for example, 3 rows before any focus
					// keep it hidden.
					if(size >0 && shouldShowSuggestion){
						mSuggestionContainer.setVisibility(View.VISIBLE);
					} else {
						mSuggestionContainer.setVisibility(View.GONE);
					}
				}
			});
			refineListView.setAdapter(mSuggestionAdapter);

			refineListView.setCacheColorHint(Color.WHITE);
		}

		textFilter(mSearchText, refineListView, mSuggestionAdapter);

	}

	private void textFilter(final EditText editText, final ListView listView, final SuggestionAdapter filterAdapter) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Every edit, including setText from code, re-runs the filter, and its result
				// reaches the visibility listener above.
				filterAdapter.getFilter().filter(editable);

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				SuggestionAdapter.Entry entry = (SuggestionAdapter.Entry) ((SuggestionAdapter)adapterView.getAdapter()).getItem(position);
				String text = entry.getText();
				// getFinalString combines the current text with the chosen suggestion; the caret
				// then moves to the end so typing continues after it.
				mSearchText.setText(SuggestionAdapter.getFinalString(mSearchText.getText().toString(), text));
				mSearchText.requestFocus();
				Editable etext = mSearchText.getText();
				Selection.setSelection(etext, etext.length());
			}
		});
	}
	
    @Override
    protected void onResume() {
        super.onResume();

        mApplication.onResume();
        
        // While refine options are still downloading, the views are built only after a successful
        // non-empty result; otherwise they are built at once from the database.
        if (mApplication.getRefineTask().isDownloading()) {
    		mLoading.setVisibility(View.VISIBLE);
    		mApplication.getRefineTask().setTaskListener(new TaskListener<List<Refinement>>() {
				@Override
				public void onFinish() {
    				mLoading.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(final List<Refinement> results) {
    				// A null or empty result leaves the views unbuilt. generateView touches views,
    				// so it is posted to the UI thread.
    				if (results != null && results.size() > 0) {
    					// Run on the UI thread
    					runOnUiThread(new Runnable() {
     					   public void run() {
     						   generateView();
     					   }
     					});
     								       				
    				}					
				}
				
				@Override
				public void onFailure(Exception exception) {
					ErrorMessageFactory.errorMessage(ErrorMessageFactory.build(RefinementActivity.this));
				}
			});        	
        } else {
			generateView();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        mApplication.onPause();        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The options cursor of the last generateView is released with the screen.
        if (mListOptions.getAdapter() != null) {
            ((CursorAdapter) mListOptions.getAdapter()).getCursor().close();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
		// Text is saved only when the keyword box is shown, so a screen without one restores no
		// keyword.
		if(mSearchBar.getVisibility() == View.VISIBLE){
	        outState.putString(INSTANCE_SEARCHTEXT, mSearchText.getText().toString());
		}
		
		if(mListOptions.getVisibility() == View.VISIBLE){
			// This saves the baseline ids, not the current checks, so after a restore
			// checkToDownload still compares against the selection the screen first opened with.
			// Every assignment to mInitOptionIds here produces an ArrayList, which the cast depends on.
			outState.putIntegerArrayList(INSTANCE_SELECTEDOPTIONS, (ArrayList<Integer>)mInitOptionIds);
		}
    }
    
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this after onStart and before onResume, so the restored keyword and
		// baseline are in place when onResume runs generateView.
		super.onRestoreInstanceState(savedInstanceState);
		
		// These are the bundle keys used by onSaveInstanceState() above
		if (savedInstanceState != null) {
				if(savedInstanceState.containsKey(INSTANCE_SEARCHTEXT)) {
					saveInstanceText = savedInstanceState.getString(INSTANCE_SEARCHTEXT);
				}
				if(savedInstanceState.containsKey(INSTANCE_SELECTEDOPTIONS)) {
					mInitOptionIds = (ArrayList<Integer>) savedInstanceState.getIntegerArrayList(INSTANCE_SELECTEDOPTIONS);
				}
		}
	}
    
    
    private void generateView() {
		// Suggestions are suppressed during the rebuild, since showSearchBar's setText would
		// otherwise open the suggestion list; focusing the box enables them again.
		shouldShowSuggestion = false;
    	showSearchBar();
		showOptionsList();
    }
    
	private void showSearchBar() {
		// Hidden first so the bar stays hidden when the database has no text-field group.
		mSearchBar.setVisibility(View.GONE);
		// Check if a textbox needs to be created
		Cursor cursor = mApplication.getDatabase().getRefinementGroupByType(RefineGroupTable.TEXTFIELD);
		if (cursor.moveToFirst()) {
			mSearchBar.setVisibility(View.VISIBLE);
			
			String hintText = cursor.getString(cursor.getColumnIndex("english_text"));
			if(mIsNative){
				hintText = cursor.getString(cursor.getColumnIndex("native_text"));
			}
			mSearchText.setHint(hintText);	
			
			// A restored keyword takes priority over the application's text, and only for the
			// first rebuild.
			if(saveInstanceText != null) {
				mSearchText.setText(saveInstanceText);
				saveInstanceText = null;
			}else{
				mSearchText.setText(mApplication.getRefineText());
			}

			mSearch.setOnClickListener(onClick);
			
			// The baseline is always the application's text, not the restored one, so a restored
			// edit still counts as a change.
			mInitText = mApplication.getRefineText();

			mSearchText.clearFocus();
		}
		cursor.close();
	}
	
	
	private void showOptionsList() {
        mListOptions.setVisibility(View.GONE);
		// Check if a selectable options list needs to be created
        long groupId = -1;
        String refinementType = null;
		Cursor cursor = mApplication.getDatabase().getRefinementGroupByType(RefineGroupTable.MULTICHOICE);
		if (cursor.moveToFirst()) {
	        groupId = cursor.getLong(cursor.getColumnIndex("_id"));
	        refinementType = cursor.getString(cursor.getColumnIndex("refinement_type"));
		}
		cursor.close();
		
		if (groupId != -1) {
			mListOptions.setVisibility(View.VISIBLE);

			if (getHeaderText().equals("")) {
				cursor = mApplication.getDatabase().getRefineOptionsByCheckedStatus(groupId, true);
				if (cursor.moveToFirst()) {
					String refineOptionText = "english_text";
					if (mApplication.isNative()) {
						refineOptionText = "native_text";
					}
					cursor.getString(cursor.getColumnIndex(refineOptionText));
				}
				cursor.close();
			}
			
			// The adapter of an earlier generateView is replaced below, so its cursor is closed.
			if (mListOptions.getAdapter() != null) {
				((CursorAdapter) mListOptions.getAdapter()).getCursor().close();
			}
			cursor = mApplication.getDatabase().getRefineOptionsByGroupId(groupId);
			// The group's refinement_type decides single or multiple choice.
			int choiceMode = getChoiceMode(refinementType);	
			RefineListAdapter adapter = new RefineListAdapter(this, cursor, groupId, choiceMode);
			mListOptions.setAdapter(adapter);
			mListOptions.setOnItemClickListener(itemClicked);
			
			// The baseline is captured only while empty, so ids restored from saved state are
			// kept; if nothing was checked, it is recomputed on each rebuild.
			if(mInitOptionIds.size() == 0){
				mInitOptionIds = getCheckedOptionIds(cursor);
			}

			mListOptions.requestFocus();
		}
        // Runs whether or not a list was built.
        hideSoftKeyboard();
	}
	
	/**
	 * Only "singleselect", in any letter case, gives single choice; any other value, null
	 * included, gives multiple choice.
	 */
	private int getChoiceMode(String refinementType) {
		int choiceMode = ListView.CHOICE_MODE_MULTIPLE;
		if ("singleselect".equalsIgnoreCase(refinementType)) {
			choiceMode = ListView.CHOICE_MODE_SINGLE;
		}
		return choiceMode;
	}
	
	/**
	 * Walks the whole cursor from its first row and leaves it past the last; an empty cursor
	 * yields an empty list. A row counts only when is_checked is exactly 1.
	 */
	private List<Integer> getCheckedOptionIds(Cursor cursor) {
		List<Integer> selectedItems = new ArrayList<Integer>();
		if(cursor.moveToFirst()) {
			do {
				boolean checked = cursor.getInt(cursor.getColumnIndex("is_checked")) == 1;
				if (checked) {
					selectedItems.add(cursor.getInt(cursor.getColumnIndex("_id")));
				}
			} while (cursor.moveToNext());
		}
		return selectedItems;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean consumed = true;
		switch (keyCode) {
			// Back first closes a visible suggestion list and the keyboard; only a second press
			// reaches the default handling.
			case KeyEvent.KEYCODE_BACK:
				//when suggestion is visible
				if(mSuggestionContainer.getVisibility() == View.VISIBLE){
					mSuggestionContainer.setVisibility(View.GONE);
					hideSoftKeyboard();
				} else{
					consumed = super.onKeyDown(keyCode, event);
				}
				break;
				
			// The search key is consumed and does nothing.
			case KeyEvent.KEYCODE_SEARCH:
				break;
				
			default:
				consumed = super.onKeyDown(keyCode, event);
				break;
		}
		
		return consumed;
	}
	
	private void hideSoftKeyboard() {
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    mgr.hideSoftInputFromWindow(mSearchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);		
	}

	/**
	 * Decides whether the refinements changed. Either way the activity finishes, so every caller
	 * ends the screen. Returns true only when a change was found and a matching search exists.
	 */
	private boolean checkToDownload() {
		boolean performDownload = false;
		boolean refinementChanged = isTextFieldChanged();
		List<Integer> selectedCheckedItemIds = new ArrayList<Integer>();
		if (mListOptions.getVisibility() == View.VISIBLE) {
			CursorAdapter adapterOptions = (CursorAdapter) mListOptions.getAdapter();
			selectedCheckedItemIds = getCheckedOptionIds(adapterOptions.getCursor());
		}

        // Sort the selected item list so the comparison logic works
        Collections.sort(selectedCheckedItemIds);
        Collections.sort(mInitOptionIds);
        
		if (!refinementChanged) {
			// Both lists are sorted first, so a baseline of [7, 3] and current checks of [3, 7]
			// match and no download follows; [3] against [3, 7] differs by size.
			refinementChanged = isDifferent(mInitOptionIds, selectedCheckedItemIds);
		}
		if (refinementChanged) {			
			performDownload = true;
		}
		
		if (performDownload) {
			// This is a safety check
			if (mVerticalHeaderId == -1) {
		    	// Falls back to the first enabled vertical header id.
		    	int[] verticalHeaderIds = mApplication.getEnabledVerticalHeaderIds();
		    	mVerticalHeaderId = verticalHeaderIds[0];
			}
			
			// Save the refinements
			// keyword
			String refinementText = mSearchText.getText().toString();
			mApplication.setRefineText(refinementText);
			// IDs
			String[] refinementIds = new String[selectedCheckedItemIds.size()];
			for (int t = 0; t < refinementIds.length; t++) {
				refinementIds[t] = String.valueOf(selectedCheckedItemIds.get(t));
			}
			mApplication.setRefineIds(refinementIds);
			
			SearchDetails searchDetails = mApplication.getDatabase().selectSearch(mSearchBatchId, mVerticalHeaderId);
			// When no search matches the batch and header, control falls through to
			// RESULT_CANCELED even though the refinements were already stored above.
			if (searchDetails != null) {
				
				//save suggestion
				mSuggestionAdapter.saveUserSuggestion(refinementText);
				StartSearchIntent intent = new StartSearchIntent(searchDetails.getSearchBatchId(),
                                                                 mVerticalHeaderId,
																 mSearchNearMe,
																 mIsLockedMyLocation);
				setResult(Activity.RESULT_OK, intent);
				finish();
				
				return true;
			}
		}
		// Nothing has changed; or a search could not be obtained to download 
		setResult(Activity.RESULT_CANCELED);
		finish();
		return false;      
	}
	

	private boolean isTextFieldChanged() {
		// Compares only when the keyword box is shown; showSearchBar sets mInitText under the same
		// condition.
		return (mSearchBar.getVisibility() == View.VISIBLE && !mInitText.equals(mSearchText.getText().toString()));
	}	
	
	// Returns true when the two sorted id lists differ
	private boolean isDifferent(List<Integer> initOptionIds, List<Integer> selectedCheckedItemIds) {
		boolean changed = false;
		
		// Equal sizes are compared position by position; unequal sizes count as changed without
		// further checks.
		if(initOptionIds.size() == selectedCheckedItemIds.size()){
			int size = initOptionIds.size();
            for (int i = 0; i < size; i ++) {
            	if(!initOptionIds.get(i).equals(selectedCheckedItemIds.get(i))){
            		return true;
            	}
            }
		}else{
			changed = true;
		}
        
		return changed;
	}
	/**
	 * Clears the keyword both on screen and in the application state.
	 */
	private void clearTextBox() {
		if (mSearchText != null) {
            mSearchText.setText("");
            mApplication.setRefineText("");
		}
	}
	
	
	/**
	 * The search button updates the list through updateSelectedListOption, then runs the same
	 * check as the keyboard search action.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
	    public void onClick(View v) {
	    		updateSelectedListOption(mListOptions);
	    		checkToDownload();
	    }
	};

	private void updateSelectedListOption(ListView list) {
		if (list != null && list.getVisibility() == View.VISIBLE) {
			((RefineListAdapter) mListOptions.getAdapter()).setFirstOptionSelected();
        	CursorAdapter adapter = (CursorAdapter)mListOptions.getAdapter();
    		adapter.getCursor().requery();                 			
		}
	}
	
	private AdapterView.OnItemClickListener itemClicked = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView< ? > parent, View v, int position, long id) {
			// Choosing an option discards any keyword; if the baseline text was not empty, that
			// alone counts as a change.
			clearTextBox();
			RefineListAdapter adapter = ((RefineListAdapter) mListOptions.getAdapter());
			CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);
			boolean isChecked = checkBox.isChecked();
			// The new state is the inverse of the checkbox as drawn, so each tap toggles the
			// option.
			adapter.setSelectedItems(id, !isChecked);
			
			// Ensure that the data associated with the checkbox settings is updated
			adapter.getCursor().requery();	
			
			mListOptions.requestFocus();
			hideSoftKeyboard();
			// Each tap ends the screen, since checkToDownload always finishes the activity.
			checkToDownload();
		}
	};

	private TextView.OnEditorActionListener mEditorListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
			boolean handled = false;
		    // Only the search action is handled; other editor actions pass through unhandled.
		    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		    	checkToDownload();
		        handled = true;
		    }
		    return handled;
		}
	};	

}
