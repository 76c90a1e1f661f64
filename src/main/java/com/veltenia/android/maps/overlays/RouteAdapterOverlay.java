/*
 * Steps the selection through the adapter's positions one at a time. With nothing selected,
 * selectNext starts at 0 and selectPrev at the last position, and both stop at the ends instead of
 * wrapping.
 */
package com.veltenia.android.maps.overlays;

import com.veltenia.android.maps.MapViewFacade;
import com.veltenia.android.maps.adapters.RouteAdapter;

public class RouteAdapterOverlay extends MapAdapterOverlay {

	public RouteAdapterOverlay(RouteAdapter adapter) {
		super(adapter);
	}

	public void selectNext(MapViewFacade mapView) {
		int count = getCount();
		if (count > 0) {
			int selected = getSelected();
			// nothing selected
			if (selected == -1) {
				setSelected(mapView, 0);
			} else if (selected + 1 < count) {
				setSelected(mapView, selected + 1);
			}
		}
	}

	public void selectPrev(MapViewFacade mapView) {
		int count = getCount();
		if (count > 0) {
			int selected = getSelected();
			// nothing selected
			if (selected == -1) {
				setSelected(mapView, count - 1);
			} else if (selected - 1 >= 0) {
				setSelected(mapView, selected - 1);
			}
		}
	}
}
