/*
 * Supplies auto-complete rows for a list: SuggestionFilter builds a list of Entry objects, and
 * publishResults swaps that list into the adapter's results, which getCount, getItem and getView
 * then read. The entries come from static suggestions added through addStaticSuggestion and from
 * database rows scoped by type, locale and vertical header id. Blank input shows the static list
 * itself. Other input matches static entries against the whole input and database rows against
 * each word-tail of it, skipping repeated row ids. Rows saved by the user get a delete control
 * that removes the row and replays the last filter, and getFinalString merges a chosen word into
 * the typed text by overlap.
 */
package com.veltenia.ed.verticals.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.veltenia.ed.verticals.R;
import com.veltenia.ed.verticals.database.Database;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Adapter providing auto-complete suggestions
 */
public class SuggestionAdapter extends BaseAdapter implements Filterable {
    /**
     * Negative ids mark entries that are not database rows: ID_NONE tags the fallback entry that
     * echoes the input when nothing matches, and getView colors ID_CURRENTLOCATION rows
     * differently.
     */
    public static final int ID_NONE = -1;
    public static final int ID_CURRENTLOCATION = -2;
    public static final int ID_LOCATIONSUGGESTION = -3;
    public static final int ID_USERENTRY = -4;

    private LayoutInflater layoutInflater;
    private Database database;
    /**
     * Type, locale and vertical header id scope both the database query in performFiltering and
     * the rows inserted by saveUserSuggestion.
     */
    private String suggestionLocale;
    private String suggestionType;
    private int verticalHeaderId;

    /**
     * Replaced as a whole by publishResults and empty until the first filter completes; after a
     * blank filter it is the same list object as staticResults.
     */
    private List<Entry> results = new LinkedList<Entry>();
    private List<Entry> staticResults = new LinkedList<Entry>();

    private Filter filter = new SuggestionFilter();
    private OnListViewChangedListener listener;

    public SuggestionAdapter(
            LayoutInflater layoutInflater,
            Database database,
            String suggestionType,
            String suggestionLocale,
            int verticalHeaderId) {
        this.layoutInflater = layoutInflater;
        this.database = database;
        this.suggestionType = suggestionType;
        this.suggestionLocale = suggestionLocale;
        this.verticalHeaderId = verticalHeaderId;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end yield null, which getItemId turns into -1.
        return position < results.size() ? results.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        Entry entry = (Entry) getItem(position);
        return entry != null ? entry.id : -1;
    }

    public void setOnListViewChangedListener(OnListViewChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.suggestion, parent, false);
        }

        // Unlike getItem, this reads the list without a bounds check.
        final Entry entry = results.get(position);

        TextView textView = (TextView) convertView.findViewById(R.id.suggestiontext);
        textView.setText(entry.text);

        // Current location in special color
        if (entry.id == ID_CURRENTLOCATION) {
            textView.setTextColor(layoutInflater.getContext().getResources().getColor(R.color.currentLocationText));
        } else {
            textView.setTextColor(layoutInflater.getContext().getResources().getColor(R.color.blackText));
        }

        View delete = convertView.findViewById(R.id.suggestionuser);
        if (entry.user) {
            delete.setVisibility(View.VISIBLE);

            // A new listener is set on every call because recycled views would otherwise keep the
            // previous row's entry.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    database.deleteUserSuggestion(entry.id);
                    SuggestionFilter filter = (SuggestionFilter) getFilter();
                    // Replaying the last constraint re-queries the database so the deleted row
                    // disappears from the list.
                    filter.filter(filter.lastConstraint);
                }
            });
        } else {
            delete.setVisibility(View.GONE);
        }

        // Invalidate the reused view
        convertView.invalidate();

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Saves the suggestion unless it matches a static suggestion
     */
    public void saveUserSuggestion(String value) {

        // Matching ignores case and surrounding spaces, but the untrimmed value is what gets
        // stored.
        String upperValue = value.trim().toUpperCase();

        // Possible static suggestions
        for (Entry entry : staticResults) {
            if (entry.text.trim().toUpperCase().equals(upperValue)) {
                return;
            }
        }

        // Insert user search into the database
        database.insertUserSuggestion(suggestionType, suggestionLocale, verticalHeaderId, value);
    }

    /**
     * Adds a static suggestion
     */
    public void addStaticSuggestion(String text, int id) {
        Entry entry = new Entry();
        entry.id = id;
        entry.text = text;
        // Static entries are never user entries, so getView hides their delete control.
        entry.user = false;

        staticResults.add(entry);
    }

    private class SuggestionFilter extends Filter {

        /**
         * Splits on every non-word character, so "NEW YORK" gives "NEW" and "YORK".
         */
        private final Pattern PATTERN = Pattern.compile("\\W");
        private List<Entry> results;
        private Object resultsLock = new Object();
        /**
         * Written on the filter's background thread and read by the delete click on the UI thread,
         * hence volatile.
         */
        volatile CharSequence lastConstraint = "";

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The text placed in the input field when a row is picked.
            return ((Entry) resultValue).text;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Stored first so that a delete click can replay exactly this input.
            lastConstraint = constraint;

            FilterResults filterResults = new FilterResults();

            // Both sides are uppercased before prefix tests, which makes matching
            // case-insensitive.
            String upperConstraint = constraint == null ? null : constraint.toString().toUpperCase();

            // Make suggestions for blank entry
            if (upperConstraint == null || upperConstraint.trim().length() == 0) {
                // Populate results for display
                synchronized (resultsLock) {
                    filterResults.count = staticResults.size();
                    // The static list is handed over as is, so the adapter then shares it with
                    // addStaticSuggestion.
                    filterResults.values = staticResults;
                }
            } else {

                // Split into words
                String[] words = PATTERN.split(upperConstraint);

                // Select from the database
                final Cursor dataset = database.selectSuggetions(suggestionType, suggestionLocale, verticalHeaderId);

                synchronized (resultsLock) {

                    // Init vars for this filter operation
                    results = new LinkedList<>();

                    // Use id to prevent duplicates
                    Map<Long, Entry> added = new HashMap();

                    // Always check static entries first
                    for (int i = 0; i < staticResults.size(); i++) {
                        // Static entries are tested against the whole input only, not against its
                        // word-tails.
                        Entry entry = staticResults.get(i);
                        String entryText = entry.text.toUpperCase();
                        if (entryText.startsWith(upperConstraint)) {
                            results.add(entry);
                        }
                    }

                    // For multi-search words, allow a match to each consecutive word as well
                    for (int i = 1; i <= words.length; i++) {

                        // With limit i the split yields at most i pieces, the last holding the
                        // rest, so for "NEW YORK CITY" the tails are "NEW YORK CITY", then "YORK
                        // CITY", then "CITY".
                        String tail = PATTERN.split(upperConstraint, i)[i - 1];

                        // The cursor is rewound for each tail, so every row is scanned once per
                        // word.
                        if (dataset.moveToFirst()) {
                            do {
                                Entry entry = new Entry();
                                entry.text = dataset.getString(dataset.getColumnIndex("Text"));
                                String entryText = entry.text.toUpperCase();

                                // A row matches when it starts with the tail, so "CITY" matches
                                // "CITY HALL" but not "NEW YORK CITY".
                                if (entryText.startsWith(tail)) {
                                    entry.id = dataset.getLong(dataset.getColumnIndex("_id"));
                                    // Not a dup?
                                    if (!added.containsKey(entry.id)) {
                                        // The User column decides whether getView shows the delete
                                        // control for this row.
                                        entry.user = dataset.getInt(dataset.getColumnIndex("User")) > 0;
                                        results.add(entry);
                                        // The first tail that matches a row claims it, so rows
                                        // matching the whole input come before rows that match
                                        // only a later word.
                                        added.put(entry.id, entry);
                                    }
                                }
                            } while (dataset.moveToNext());
                        }
                    }

                    // If there are no results, add the search term as a special entry
                    if (results.size() == 0) {
                        Entry entry = new Entry();
                        entry.id = ID_NONE;
                        // Keeps the input's original casing, and it keeps the list from ever being
                        // empty for non-blank input.
                        entry.text = constraint.toString();
                        entry.user = false;
                        results.add(entry);
                    }

                    // Populate results for display
                    filterResults.count = results.size();
                    filterResults.values = results;
                }
                // The cursor is closed only after every tail has been scanned.
                dataset.close();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {

            synchronized (resultsLock) {
                // Runs on the UI thread, so the adapter reads a list that is already complete.
                SuggestionAdapter.this.results = (List<Entry>) filterResults.values;

                if (listener != null) {
                    // The listener learns the new count before the list view is notified.
                    listener.onListViewChanged(filterResults.count);
                }

                // A count of zero happens only for blank input with no static suggestions.
                if (filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * The suggestion entity
     */
    public class Entry {
        /**
         * Either a database _id or one of the negative ID_ constants.
         */
        private long id;
        private String text;
        private boolean user;

        public long getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public boolean isUser() {
            return user;
        }
    }

    /**
     * Finds the longest suffix of full that matches a prefix of partial, ignoring case, then
     * replaces it with partial and adds a space. For full "New Yo" and partial "York", the scan
     * starts at 2 and matches "Yo" at 4, giving "New York ". Starting at fullLength minus
     * partialLength keeps each tail no longer than partial, so the substring call stays in range.
     */
    public static String getFinalString(String full, String partial){
        int fullLength = full.length();
        int partialLength = partial.length();
        int startIndex = Math.max(0, fullLength - partialLength);
        for (int i=startIndex; i<fullLength; i++){
            String tail = full.substring(i);
            if (tail.equalsIgnoreCase(partial.substring(0, tail.length()))){
                return full.substring(0, i) + partial + " ";
            }
        }
        // With no overlap, partial is appended whole.
        return full.substring(0, fullLength) + partial + " ";
    }
}
