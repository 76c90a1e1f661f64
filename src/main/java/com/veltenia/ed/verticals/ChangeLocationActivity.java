/*
 * A search screen that collects a location and, in the classic layout, a search category, then
 * returns them to the caller as a StartSearchIntent result. Each input has a SuggestionAdapter
 * that is refiltered on every edit and focus change, and picking a suggestion merges it into the
 * typed text. Picking a suggestion can also set or clear a current-location or near-location mode
 * on the location field. The onCreate setup, the text watchers and the saved-state flag share that
 * mode. It is kept in sync with the text "current location" string, and returnResult reads it when
 * the search is submitted.
 */
package com.veltenia.ed.verticals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltenia.ed.verticals.adapter.OnListViewChangedListener;
import com.veltenia.ed.verticals.adapter.SuggestionAdapter;
import com.veltenia.ed.verticals.database.SearchDetails;
import com.veltenia.ed.verticals.intents.OpenSearchScreenIntent;
import com.veltenia.ed.verticals.intents.StartSearchIntent;
import com.veltenia.ed.verticals.util.StringUtil;
import com.veltenia.ed.verticals.util.UserSelectedSuggestion;
import com.veltenia.ed.verticals.view.LocationEditText;

import java.lang.reflect.Field;
import java.util.List;

public class ChangeLocationActivity extends Activity {

    /**
     * Bundle key that saves whether the location field is in current-location mode, so onCreate
     * can restore that mode after recreation.
     */
    private static final String SEARCH_CURRENT_LOCATION = "searchCurrentLocation";

    private VerticalApplication application;

    private LayoutInflater layoutInflater;

    private String searchType;

    /**
     * Location read from the opening intent (classic only). It is reattached when the
     * near-location suggestion is picked or when the intent's location text is prefilled.
     */
    private Location searchNearLocation;

    /**
     * Collects the what/where keywords the user picked from suggestion lists; it is passed along
     * with the search result.
     */
    private UserSelectedSuggestion userSelectedSuggestion;

    /**
     * Optional shadow view under the suggestion lists, found only in the classic layout. It is
     * shown while the visible list has entries.
     */
    private View dropShadow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.application = (VerticalApplication) getApplication();
        this.layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        this.userSelectedSuggestion = new UserSelectedSuggestion();

        setContentView(R.layout.search);

        // Returning true consumes every touch, so taps inside the bar never reach the cancel
        // listener on the container.
        findViewById(R.id.searchBar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // To avoid event being propagated to the search container bellow.
                return true;
            }
        });

        if (application.isVerticalClassic()) {
            try {
                // Looked up by name because the layout may lack this id; a missing field is
                // caught, leaving dropShadow null, which every later use checks.
                this.dropShadow = findViewById(R.id.class.getField("dropshadow").getInt(null));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Animation slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slideindown);
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // In the classic layout the keyboard waits until the slide-in animation ends;
                    // the other layout uses a 300 ms delayed post instead.
                    inputMethodManager.showSoftInput(findViewById(R.id.typeinput), 0);
                }
            });

            ViewGroup container = (ViewGroup) findViewById(R.id.searchcontainer);
            View view = container.getChildAt(0);
            view.startAnimation(slideDownAnimation);
        }

        try {
            // Resolved by name so layouts without a cancel view fall into the ignored exception.
            final View cancel = findViewById(R.id.class.getField("cancel").getInt(null));
            if (cancel != null)
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        } catch (Exception e) {
            // Ignore errors here if view isn't available
        }

        Intent intent = getIntent();
        assert intent != null && intent.getExtras() != null;

        searchType = OpenSearchScreenIntent.getSearchType(intent);

        View searchParamHolder = findViewById(R.id.searchparamholder);
        if (application.isVerticalClassic()) {
            if (searchType != null && !searchType.equals("yp"))
                searchParamHolder.setBackgroundResource(R.drawable.search_header_wp_background);
            else
                searchParamHolder.setBackgroundResource(R.drawable.search_header_yp_background);
        }

        ListView locationListView = (ListView) findViewById(R.id.locationsuggestions);
        final SuggestionAdapter locationSuggestionAdapter = new SuggestionAdapter(layoutInflater, application.getDatabase(), "where", OpenSearchScreenIntent.getSearchSuggestionLocale(intent), -1);
        locationSuggestionAdapter.setOnListViewChangedListener(new OnListViewChangedListener() {
            public void onListViewChanged(int count) {
                if (application.isVerticalClassic() && dropShadow != null) {
                    if (count > 0)
                        dropShadow.setVisibility(View.VISIBLE);
                    else
                        dropShadow.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Negative ids mark special entries that the item click handler treats differently from
        // database suggestions: -2 is the current location, -3 the near location.
        locationSuggestionAdapter.addStaticSuggestion(getResources().getString(R.string.currentLocationText), -2);
        if (application.isVerticalClassic()) {
            searchNearLocation = OpenSearchScreenIntent.getNearLocation(intent);
            if (searchNearLocation != null) {
                // The near-location entry is offered only when the intent carried a location to
                // pair it with.
                locationSuggestionAdapter.addStaticSuggestion(OpenSearchScreenIntent.getSearchLocation(intent), -3);
            }
        }

        View actionContainer = findViewById(R.id.searchcontainer);

        if (actionContainer != null) {
            // Taps on the dimmed area around the search bar cancel the screen with
            // RESULT_CANCELED.
            actionContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelSearch();
                }
            });
        }

        locationListView.setAdapter(locationSuggestionAdapter);

        ListView typeList;

        // Only the classic layout has a category field. In the other layout typeList, typeInput
        // and typeSuggestionAdapter stay null, and only classic branches use them.
        if (application.isVerticalClassic()) {
            typeList = (ListView) findViewById(R.id.typesuggestions);
        } else typeList = null;

        final EditText typeInput;
        final SuggestionAdapter typeSuggestionAdapter;

        if (typeList != null) {
            typeInput = (EditText) findViewById(R.id.typeinput);
            typeSuggestionAdapter = new SuggestionAdapter(layoutInflater, application.getDatabase(), "what", OpenSearchScreenIntent.getSearchSuggestionLocale(intent), -1);
            typeSuggestionAdapter.setOnListViewChangedListener(new OnListViewChangedListener() {
                public void onListViewChanged(int count) {
                    if (application.isVerticalClassic() && dropShadow != null && count > 0) {
                        dropShadow.setVisibility(View.VISIBLE);
                    } else if (application.isVerticalClassic() && dropShadow != null && count == 0) {
                        dropShadow.setVisibility(View.INVISIBLE);
                    }
                }
            });

            typeList.setAdapter(typeSuggestionAdapter);
            typeList.setCacheColorHint(Color.WHITE);

            // Prefill from the newest stored search only on a fresh start. After recreation, the
            // fields get their text back from saved view state.
            if (savedInstanceState == null) {
                List<SearchDetails> lastSearch = application.getDatabase().getLastSearch();
                if (lastSearch != null && lastSearch.size() > 0) {
                    typeInput.setText(lastSearch.get(0).getSearchCategory());
                }
            }
        } else {
            typeInput = null;
            typeSuggestionAdapter = null;
        }

        final LocationEditText locationInput = (LocationEditText) findViewById(R.id.locationinput);
        // A fresh classic screen starts in current-location mode. After recreation, the mode comes
        // back only if onSaveInstanceState stored true.
        if (application.isVerticalClassic() && (savedInstanceState == null || savedInstanceState.getBoolean(SEARCH_CURRENT_LOCATION))) {
            locationInput.setLocation(LocationEditText.CURRENTLOCATION);
        }

        locationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuggestionAdapter adapter = (SuggestionAdapter) parent.getAdapter();
                SuggestionAdapter.Entry entry = (SuggestionAdapter.Entry) adapter.getItem(position);
                String text = entry.getText();

                // -1: section entry, -2: current location, -3: near location
                if (entry.getId() != -1L) {
                    if (entry.getId() == -2L) {
                        locationInput.setLocation(LocationEditText.CURRENTLOCATION);
                    } else if (entry.getId() == -3L) {
                        // setText fires the text watcher, which resets the location to null, so
                        // setLocation must come after it for the near location to stick.
                        locationInput.setText(entry.getText());
                        locationInput.setLocation(searchNearLocation);
                    } else {
                        // Example: typed "pizza re" and picked "restaurants" gives "pizza
                        // restaurants ". The location is cleared because the text no longer names
                        // a stored place.
                        locationInput.setText(getFinalString(locationInput.getText().toString(), text));
                        locationInput.setLocation(null);
                    }

                }

                Editable etext = locationInput.getText();
                // Moves the cursor to the end so further typing continues after the inserted text.
                Selection.setSelection(etext, etext.length());

                if (entry.getId() != -1L) {
                    userSelectedSuggestion.addWhereKeyword(text);
                }

                locationInput.requestFocus();
            }
        });

        final ListView finalTypeList = typeList;
        final EditText finalTypeInput = typeInput;
        final SuggestionAdapter finalTypeSuggestionAdapter = typeSuggestionAdapter;

        // On focus, the whole text is selected so typing replaces it. In classic mode the focused
        // field's suggestion list is shown, the other list is hidden, the erase icon moves to the
        // focused field, and its list is refiltered with its current text.
        final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    final EditText editText = (EditText) v;

                    final String query = editText.getText().toString();
                    final int length = query.length();

                    if (length > 0)
                        Selection.setSelection(editText.getText(), 0, query.length());

                    if (application.isVerticalClassic()) {

                        if (dropShadow != null)
                            dropShadow.setVisibility(View.INVISIBLE);

                        if (v == locationInput) {
                            locationListView.setVisibility(View.VISIBLE);
                            finalTypeList.setVisibility(View.GONE);
                            finalTypeInput.setCompoundDrawables(null, null, null, null);
                            addRemoveTextImage(locationInput);
                            locationSuggestionAdapter.getFilter().filter(locationInput.getText());
                        } else if (v == finalTypeInput) {
                            locationListView.setVisibility(View.GONE);
                            finalTypeList.setVisibility(View.VISIBLE);
                            locationInput.setCompoundDrawables(null, null, null, null);
                            addRemoveTextImage(finalTypeInput);
                            finalTypeSuggestionAdapter.getFilter().filter(finalTypeInput.getText());
                        }
                    }

                }
            }
        };

        locationInput.setOnFocusChangeListener(onFocusChangeListener);

        // The category field's text was set before its watcher was attached, so its list is
        // filtered once here by hand.
        if (application.isVerticalClassic()) {
            typeSuggestionAdapter.getFilter().filter(typeInput.getText());
        } else {
            locationSuggestionAdapter.getFilter().filter(locationInput.getText());
        }

        // IME_NULL is the action code the enter key sends, so pressing enter submits like the
        // search button. In non-classic mode typeSuggestionAdapter is null, and returnResult does
        // not use it there.
        final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_NULL) {
                    returnResult(typeSuggestionAdapter, locationSuggestionAdapter);
                    return true;
                }
                return false;
            }
        };

        locationInput.setOnEditorActionListener(editorActionListener);

        // When the activity is recreated, the first text change comes from restored view state and
        // must not leave current-location mode.
        final boolean restoring = savedInstanceState != null;

        locationInput.addTextChangedListener(new TextWatcher() {
            private boolean firstTimeChange = true;
            private String newText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Records only the newly inserted characters, so typing over the current-location
                // text can replace it with just what was typed.
                if (!firstTimeChange || !restoring) {
                    if (locationInput.isCurrentLocation()) {
                        newText = s.subSequence(start, start + count).toString();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The first change after restoring state keeps the current location text
                if (!firstTimeChange || !restoring) {
                    // Typing in current-location mode leaves that mode and keeps only the typed
                    // characters. Example: typing "B" over the current-location text leaves "B".
                    if (locationInput.isCurrentLocation()) {
                        locationInput.setLocation(null);

                        s.replace(0, s.length(), newText);
                        Selection.setSelection(s, s.length());
                    }
                }
                firstTimeChange = false;


                // Any text equal to the current-location string, after trimming, turns on
                // current-location mode and its colour; all other text clears the location to
                // null. That is why callers that set text and a location must set the text first.
                if (s.toString().trim().equals(getResources().getString(R.string.currentLocationText))) {
                    locationInput.setTextColor(getResources().getColor(R.color.currentLocationText));
                    locationInput.setLocation(LocationEditText.CURRENTLOCATION);
                } else {
                    locationInput.setTextColor(getResources().getColor(android.R.color.black));
                    locationInput.setLocation(null);
                }

                locationSuggestionAdapter.getFilter().filter(s);

                // Any location edit switches the visible list to location suggestions.
                if (finalTypeList != null)
                    finalTypeList.setVisibility(View.GONE);
                locationListView.setVisibility(View.VISIBLE);
            }
        });
        if (application.isVerticalClassic()) {
            if (savedInstanceState == null) {
                String location = OpenSearchScreenIntent.getSearchLocation(intent);
                if (location != null && location.length() > 0) {
                    // A location passed in the intent wins over the last stored search.
                    // setLocation follows setText because the watcher has just reset it.
                    locationInput.setText(location);
                    locationInput.setLocation(searchNearLocation);

                    Selection.setSelection(locationInput.getText(), 0);
                } else {
                    List<SearchDetails> lastSearch = application.getDatabase().getLastSearch();
                    if (lastSearch != null && lastSearch.size() > 0) {
                        location = lastSearch.get(0).getSearchLocation();

                        if (location != null) {
                            locationInput.setText(location);

                            Editable etext = locationInput.getText();
                            Selection.setSelection(etext, 0);
                        }
                    }
                }
            }

            typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SuggestionAdapter adapter = (SuggestionAdapter) parent.getAdapter();
                    SuggestionAdapter.Entry entry = (SuggestionAdapter.Entry) adapter.getItem(position);

                    if (entry.getId() != -1L) {
                        String text = entry.getText();

                        userSelectedSuggestion.addWhatKeyword(text);
                        // The picked category is merged with the typed text, then focus returns to
                        // the category field with the cursor at the end.
                        finalTypeInput.setText(getFinalString(finalTypeInput.getText().toString(), text));

                        finalTypeInput.requestFocus();

                        Editable etext = finalTypeInput.getText();
                        Selection.setSelection(etext, etext.length());
                    }
                }
            });


            finalTypeInput.setOnFocusChangeListener(onFocusChangeListener);
            finalTypeInput.setOnEditorActionListener(editorActionListener);
            finalTypeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Category edits refilter the category list and make it the visible one.
                    finalTypeSuggestionAdapter.getFilter().filter(s);

                    locationListView.setVisibility(View.GONE);
                    finalTypeList.setVisibility(View.VISIBLE);
                }
            });
        } else {

            // Waits 300 ms before asking for the keyboard, in the layout without the slide-in
            // animation.
            locationInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(locationInput, 0);
                }
            }, 300);

            // The last stored location is trimmed, and an empty value is not filled in.
            if (savedInstanceState == null) {
                List<SearchDetails> lastSearch = application.getDatabase().getLastSearch();
                if (lastSearch != null && lastSearch.size() > 0) {
                    String location = lastSearch.get(0).getSearchLocation();
                    if (location != null) {
                        location = location.trim();
                        if (location.length() > 0) {
                            locationInput.setText(location);
                        }
                    }
                }
            }
        }

        try {
            // Read by reflection so platforms lacking this constant simply skip it. The OR adds
            // the flag and keeps the existing input type bits.
            String fieldName = "TYPE_TEXT_FLAG_NO_SUGGESTIONS";
            Field field = InputType.class.getField(fieldName);

            if (field != null) {
                Integer fieldValue = (Integer) field.get(null);
                if (fieldValue != null) {
                    locationInput.setInputType(locationInput.getInputType() | fieldValue);
                }
            }

        } catch (NoSuchFieldException e) {
        } catch (SecurityException e) {
        } catch (IllegalAccessException e) {
        }

        ImageButton searchButton = (ImageButton) findViewById(R.id.locationsearchbutton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResult(typeSuggestionAdapter, locationSuggestionAdapter);
            }
        });
    }

    /**
     * Adds the erase icon at the right of a non-empty field. It never removes it; the focus
     * listener clears the other field's icons instead.
     */
    private void addRemoveTextImage(EditText view) {

        if (view.getText().length() > 0) {
            try {

                // Looked up by name so a build without this drawable silently skips the icon.
                Drawable drawable = getResources().getDrawable(R.drawable.class.getField("erase_field").getInt(null));
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LocationEditText locationInput = (LocationEditText) findViewById(R.id.locationinput);
        // Stores the current-location mode so onCreate can restore it, because the text alone is
        // not enough to rebuild it.
        outState.putBoolean(SEARCH_CURRENT_LOCATION, locationInput.isCurrentLocation());

    }

    /**
     * Gets the search text. If the suggestion is completion of the existing text,
     * then only partial text is completed.
     * Example:
     * input = Restaurants
     * suggestion = Restaurants in
     * <p/>
     * output = Restaurants in (instead of Restaurants Restaurants in)
     */
    private String getFinalString(final String input, final String suggestion) {

        // The scan starts at max(0, input length minus suggestion length), so each tail tried is
        // no longer than the suggestion and the substring stays in range. The first, longest tail
        // that matches the start of the suggestion, ignoring case, is replaced. With no match, p
        // stays at the input length and the suggestion is appended. Empty input returns the
        // suggestion plus a space.
        int input_len = input.length(), suggestion_len = suggestion.length();

        int p = input_len;

        int max_calculation = Math.max(0, input_len - suggestion_len);

        for (int i = max_calculation; i < input_len; ++i) {

            String ending = input.substring(i);
            String suggestion_starting = suggestion.substring(0, ending.length());

            if (ending.equalsIgnoreCase(suggestion_starting)) {
                p = i;
                break;
            }
        }

        // Get the part of key that doesn't match and add the suggestion in place of starting string
        return input.substring(0, p) + suggestion + " ";
    }

    /**
     * Builds the result from the location field, using the current-location string when that mode
     * is on. A non-empty location that is not near-me is saved as a suggestion. Classic mode
     * requires a non-empty category, or it shows a warning and stays open. The other mode requires
     * a non-empty location, sends a null category with type "yp" and no Location.
     */
    private void returnResult(SuggestionAdapter typeSuggestionAdapter, SuggestionAdapter locationSuggestionAdapter) {

        String searchValue = null, location = null;

        Location finalLocation = null;
        LocationEditText locationInput = (LocationEditText) findViewById(R.id.locationinput);
        if (locationInput.isCurrentLocation()) {
            location = getResources().getString(R.string.currentLocationText);
        } else {
            finalLocation = locationInput.getLocation();
            location = locationInput.getText().toString();
        }

        if (location != null)
            location = location.trim();

        boolean nearMeSearch = isSearchNearMe(location);
        if (StringUtil.isNotEmptyString(location) && !nearMeSearch)
            locationSuggestionAdapter.saveUserSuggestion(location);

        if (application.isVerticalClassic()) {
            searchValue = ((EditText) findViewById(R.id.typeinput)).getText().toString();
            if (StringUtil.isNotEmptyString(searchValue)) {
                typeSuggestionAdapter.saveUserSuggestion(searchValue);

                final StartSearchIntent startSearchIntent = new StartSearchIntent(location, searchValue, searchType, userSelectedSuggestion, nearMeSearch, finalLocation);
                startSearchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                setResult(Activity.RESULT_OK, startSearchIntent);
                finish();
            } else {
                Toast.makeText(ChangeLocationActivity.this, getString(R.string.emptyCategoryWarning), 1500).show();
            }
        } else if (StringUtil.isNotEmptyString(location)) {
            final StartSearchIntent startSearchIntent = new StartSearchIntent(location, searchValue, "yp", userSelectedSuggestion, nearMeSearch, null);
            startSearchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            setResult(Activity.RESULT_OK, startSearchIntent);
            finish();
        }
    }

    /**
     * Checks if the search for near me is going to be performed
     */
    private boolean isSearchNearMe(final String location) {
        // True only when the trimmed text equals the current-location string; null or empty text
        // gives false.
        return StringUtil.isNotEmptyString(location) && location.trim().equals(getResources().getString(R.string.currentLocationText));
    }

    private void cancelSearch() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Forwards the pause to the application so it can track whether any screen is in the
        // foreground.
        application.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        application.onResume();
    }
}
