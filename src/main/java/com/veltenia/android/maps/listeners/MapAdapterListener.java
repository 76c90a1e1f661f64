package com.veltenia.android.maps.listeners;

import com.veltenia.android.maps.adapters.MapAdapter;

/**
 * Told when the selected pin of a MapAdapterOverlay changes; position is -1 on deselect.
 */
public interface MapAdapterListener {

	void onChangeSelected(MapAdapter mapAdapter, int position);
}
