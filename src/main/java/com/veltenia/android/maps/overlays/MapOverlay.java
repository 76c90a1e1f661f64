package com.veltenia.android.maps.overlays;

import android.graphics.Canvas;
import android.graphics.Point;

import com.veltenia.android.maps.MapOverlayView;
import com.veltenia.android.maps.MapViewFacade;

/**
 * Base of everything MapOverlayView draws above the map. draw returns true only for the layers the
 * overlay handles, onClick gets a null point once another overlay has taken the tap, and the
 * hosting view is set while the overlay is added.
 */
public abstract class MapOverlay {

	private MapOverlayView overlayView;

	public abstract boolean draw(MapViewFacade mapView, Canvas canvas, int layer);

	public abstract boolean onClick(MapViewFacade mapView, Point point);

	public abstract boolean covers(Point point);

	public void setOverlayView(MapOverlayView overlayView) {
		this.overlayView = overlayView;
	}

	protected MapOverlayView getOverlayView() {
		return overlayView;
	}
}
