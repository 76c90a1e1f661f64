package com.veltenia.android.maps.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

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

	/**
	 * Clicks the deepest visible clickable view at x, y (relative to view); true if one takes the
	 * tap. The overlays' views are only drawn, never attached to a window, so the click a touch UP
	 * posts on them would wait for an attach that never comes: the click is made here.
	 */
	protected static boolean tap(View view, int x, int y) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
						&& y >= child.getTop() && y < child.getBottom() && tap(child, x - child.getLeft(), y - child.getTop())) {
					return true;
				}
			}
		}
		if (view.isClickable() && view.isEnabled()) {
			view.performClick();
		}
		return view.isClickable();
	}
}
