/*
 * Draws one pin for a single location and, while selected, a details view next to it, laying both
 * out against the map through LayoutUtils. Layer 0 draws the pin, which is built on its first draw
 * from getLocation, getView and getViewAnchor and then kept. Layer 1 draws the details view that
 * select builds and deselect clears. onClick tests the details view before the pin: a tap a child
 * of the details view handles is dispatched, a tap on the pin selects it and queues a pan, and any
 * other tap deselects. The next layer-1 draw starts the queued pan.
 */
package com.veltenia.android.maps.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.veltenia.android.maps.MapOverlayView;
import com.veltenia.android.maps.MapViewFacade;
import com.veltenia.android.maps.util.Anchor;
import com.veltenia.android.maps.util.LayoutUtils;

public abstract class AnnotaionOverlay extends MapOverlay {

	/**
	 * The pin is built on the first layer-0 draw and never rebuilt, so later results of
	 * getLocation or getView do not reach it.
	 */
	private ViewDetails view;
	/**
	 * Non-null only while selected; select builds it.
	 */
	private ViewDetails detailsView;
	/**
	 * Pan target set by moveTo and cleared once a layer-1 draw has started the animation.
	 */
	private Location animateTo;

	@Override
	public boolean draw(MapViewFacade mapView, Canvas canvas, int layer) {
		if (layer == 0) {
			// here we draw the pin
			if (view == null) {
				view = new ViewDetails();
				view.location = getLocation();
				// A null location leaves the view and anchor unset, so the pin is never drawn; it
				// is not retried either, because view is no longer null.
				if (view.location != null) {
					view.view = getView();
					view.anchor = getViewAnchor();
				}
			}

			if (view.location != null && view.view != null) {
				// A view not yet added to a layout has no params, so wrap_content is supplied
				// before it is measured.
				if (view.view.getLayoutParams() == null) {
					view.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}

				int[] wh = LayoutUtils.measure(mapView, view.view, view.anchor);
				int[] lp = LayoutUtils.layout(LayoutUtils.getPoint(mapView, view.location, view.anchor),
						wh[0], wh[1], view.view, view.anchor);

				if (LayoutUtils.isOnMap(mapView, lp)) {
					LayoutUtils.draw(canvas, view.view, lp);
				}
			}

			return true;
		} else if (layer == 1) {
			// here we draw the info view
			if (view != null && view.view != null &&
					detailsView != null && detailsView.view != null &&
					detailsView.anchor != Anchor.NONE) {

				if (detailsView.view.getLayoutParams() == null) {
					detailsView.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}

				int[] wh = LayoutUtils.measure(mapView, detailsView.view, detailsView.anchor);

				if (animateTo != null) {
					// if the details view and pin are taller than half the map
					int totalHeight = detailsView.view.getMeasuredHeight() + view.view.getMeasuredHeight();
					int halfMapHeight = mapView.getMeasuredHeight() / 2;
					// Example: an 800 px map gives a halfMapHeight of 400. A
					// 100 px pin plus a 500 px details view make 600, so the overflow is 200. If
					// 600 px span 0.06 degrees, the target moves 0.02 degrees north.
					if (halfMapHeight < totalHeight) {
						double oldLongitude = animateTo.getLongitude();
						// calculate the overflow pixels
						int overflow = totalHeight - halfMapHeight;

						// determine the pixel scaling
						double top = mapView.fromPixels(new Point(0, 0)).getLatitude();
						// Two screen points totalHeight pixels apart give the latitude span of
						// that height, which is scaled down to the overflow.
						double bottom = mapView.fromPixels(new Point(0, totalHeight)).getLatitude();
						double adjust = (top - bottom) / totalHeight * overflow;
						double newLatitude = animateTo.getLatitude() + adjust;

						// A new Location is made because animateTo can be the same object as
						// detailsView.location, which must keep the pin's own position.
						animateTo = new Location(getClass().getSimpleName());
						animateTo.setLongitude(oldLongitude);
						animateTo.setLatitude(newLatitude);
					}

					mapView.animateTo(animateTo);
					// Clearing the target makes each moveTo pan only once.
					animateTo  = null;
				}
				// Unlike the pin layout, this layout also takes the pin view and its anchor.
				int[] lp = LayoutUtils.layout(LayoutUtils.getPoint(mapView, detailsView.location, detailsView.anchor),
						wh[0], wh[1], detailsView.view, detailsView.anchor, view.view, view.anchor);

				if (LayoutUtils.isOnMap(mapView, lp)) {
					LayoutUtils.draw(canvas, detailsView.view, lp);
				}
			}

			return true;
		}
		// Any layer other than 0 or 1 draws nothing.
		return false;
	}

	@Override
	public boolean onClick(MapViewFacade mapView, Point point) {
		final MapOverlayView overlayView = getOverlayView();
		// A redraw is posted 100 ms after every tap, whatever the tap hit.
		overlayView.postDelayed(new Runnable() {
			@Override
			public void run() {
				overlayView.invalidate();
			}
		}, 100);
		if (point != null) {
			Rect hr = new Rect();
			if (detailsView != null && detailsView.anchor != Anchor.NONE && detailsView.view != null) {
				detailsView.view.getHitRect(hr);
				if (hr.contains(point.x, point.y)) {
					// Coordinates become relative to the details view's hit rectangle: a tap at
					// (150, 320) on a rectangle starting at (100, 300) is dispatched at (50, 20).
					if (dispatchTap(mapView, detailsView.view, point.x - hr.left, point.y - hr.top)) {
						return true;
					}
				}
			}
			// Reached when the tap missed the details view or no child of it handled the tap; the
			// pin is tested second.
			if (view != null && view.view != null) {
				view.view.getHitRect(hr);
				if (hr.contains(point.x, point.y)) {
					moveTo(mapView);
					return true;
				}
			}
		}
		// Reached for a null point or a tap that neither view took, and it clears the selection.
		deselect(mapView);
		return false;
	}

	@Override
	public boolean covers(Point point) {
		// Runs the same hit tests as onClick but changes no state.
		if (point != null) {
			Rect hr = new Rect();
			if (detailsView != null && detailsView.anchor != Anchor.NONE && detailsView.view != null) {
				detailsView.view.getHitRect(hr);
				if (hr.contains(point.x, point.y)) {
					return true;
				}
			}
			if (view != null && view.view != null) {
				view.view.getHitRect(hr);
				if (hr.contains(point.x, point.y)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Clicks the view tapped at x, y; only a clickable view counts the tap.
	 */
	public boolean dispatchTap(MapViewFacade mapView, View view, float x, float y) {
		// Coordinates are truncated to int, and a handled tap triggers a relayout.
		if (tap(view, (int) x, (int) y)) {
			mapView.requestLayout();
			return true;
		}
		return false;
	}

	/**
	 * Selects the pin and queues a pan to it for the next details draw; without a location there is
	 * nothing to pan to.
	 */
	public void moveTo(MapViewFacade mapView) {
		select(mapView);
		animateTo = detailsView != null ? detailsView.location : null;
	}

	public void deselect(MapViewFacade mapView) {
		detailsView = null;
		mapView.requestLayout();
	}

	public void select(MapViewFacade mapView) {
		// Cleared first, so a null location leaves nothing selected; otherwise a fresh details
		// view is fetched on each call.
		detailsView = null;
		Location location = getLocation();
		if (location != null) {
			detailsView = new ViewDetails();
			detailsView.location = location;
			detailsView.view = getDetailsView();
			detailsView.anchor = getDetailsViewAnchor();
		}
		mapView.requestLayout();
	}

	/**
	 * True from a select that found a location until deselect, or until a select whose location is
	 * null.
	 */
	public boolean selected() {
		return detailsView != null;
	}

	/**
	 * Read once for the pin on its first draw, then again on each select.
	 */
	public abstract Location getLocation();

	public abstract View getView();

	public abstract int getViewAnchor();

	public abstract View getDetailsView();

	public abstract int getDetailsViewAnchor();

	/**
	 * One view together with its anchor flags and the location it is placed at.
	 */
	private class ViewDetails {
		int anchor;
		View view;
		Location location;
	}
}
