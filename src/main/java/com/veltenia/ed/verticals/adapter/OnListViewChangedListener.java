package com.veltenia.ed.verticals.adapter;

/**
 * Told the number of entries each time a suggestion filter publishes its results.
 */
public interface OnListViewChangedListener {

    void onListViewChanged(int count);
}
