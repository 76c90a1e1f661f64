/*
 * Draws one pin for each position of a MapAdapter and, for the selected position, a details view
 * beside its pin. Layer 0 lays out every pin, draws those on the map, and draws the selected pin
 * last. Layer 1 draws the details view against that pin and starts any pan queued by
 * moveToSelected. onClick and covers hit-test only the pins that layer 0 recorded in visiblePins.
 * setSelected rebuilds the details view, tells the adapter's listener and the map view, and
 * requests a layout.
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
import com.veltenia.android.maps.adapters.MapAdapter;
import com.veltenia.android.maps.listeners.MapAdapterListener;
import com.veltenia.android.maps.util.Anchor;
import com.veltenia.android.maps.util.LayoutUtils;

import java.util.HashMap;
import java.util.Map;

public class MapAdapterOverlay extends MapOverlay {

	/**
	 * Non-null only while a position with a location is selected; its draw flag stays false during
	 * a showAfter pan.
	 */
	private ViewDetails detailsView;
	/**
	 * The selected position's pin as found by the last layer-0 draw; layer 1 draws nothing until
	 * this is set.
	 */
	private ViewDetails selectedView;
	private Location animateTo;
	/**
	 * Passed with animateTo to the map view in the next layer-1 draw, then cleared; only a
	 * showAfter selection sets it.
	 */
	private Runnable animateToRunnable;
	private MapAdapter adapter;
	/**
	 * Pins keyed by position that the last layer-0 draw placed on the map or selected. Entries are
	 * reused, so an adapter view is fetched again only after its pin has left the map.
	 */
	private Map<Integer, ViewDetails> visiblePins;
	/**
	 * When true, a pin tap selects without showing details, and the runnable passed with the pan
	 * shows them.
	 */
	private boolean showAfter;

	public MapAdapterOverlay(MapAdapter adapter, boolean showAfter) {
		this(adapter);
		this.showAfter = showAfter;
	}

	public MapAdapterOverlay(MapAdapter adapter) {
		visiblePins = new HashMap<Integer, ViewDetails>();
		showAfter = false;
		this.adapter = adapter;
	}

	public MapAdapter getAdapter() {
		return adapter;
	}

	@Override
	public boolean draw(MapViewFacade mapView, Canvas canvas, int layer) {
		if (layer == 0) {
			// here we draw the pins
			if (adapter != null) {
				int c = adapter.getCount();
				if (c > 0) {
					int[] selectedLp = null;
					for (int i = 0; i < c; i++) {
						// A cached entry is reused, and a new one is built from the adapter only
						// when the position has none.
						ViewDetails vd = visiblePins.get(i);
						if (vd == null) {
							vd = new ViewDetails();
							vd.position = i;
							vd.location = adapter.getLocation(i);
							// A null location fetches no view and caches nothing, so the position
							// is asked again on every draw.
							if (vd.location != null) {
								vd.view = adapter.getView(i, null, null);
								vd.anchor = adapter.getViewAnchor(i);
							}
						}

						if (vd.location != null && vd.view != null) {
							if (vd.view.getLayoutParams() == null) {
								vd.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							}

							int[] wh = LayoutUtils.measure(mapView, vd.view, vd.anchor);
							int[] lp = LayoutUtils.layout(LayoutUtils.getPoint(mapView, vd.location, vd.anchor),
									wh[0], wh[1], vd.view, vd.anchor);

							// The selected pin is held back to be drawn after the loop, and it
							// stays in visiblePins even when it is off the map.
							if (detailsView != null && detailsView.position == vd.position) {
								selectedView = vd;
								selectedLp = lp;
								visiblePins.put(i, vd);
							} else if (LayoutUtils.isOnMap(mapView, lp)) {
								LayoutUtils.draw(canvas, vd.view, lp);
								visiblePins.put(i, vd);
							} else {
								// Removing an off-map pin makes taps miss it and forces a fresh
								// view when it comes back.
								visiblePins.remove(i);
							}
						}
					}
					if (selectedView != null && selectedLp != null) {
						LayoutUtils.draw(canvas, selectedView.view, selectedLp);
					}
				}
			}
			return true;
		} else if (layer == 1) {
			// here we draw the info view, against the selected pin that layer 0 laid out
			if (detailsView != null && detailsView.anchor != Anchor.NONE && selectedView != null) {
				if (detailsView.view.getLayoutParams() == null) {
					detailsView.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}

				int[] wh = LayoutUtils.measure(mapView, detailsView.view, detailsView.anchor);

				if (animateTo != null) {
					// if the details view and pin are taller than half the map
					int totalHeight = detailsView.view.getMeasuredHeight() + selectedView.view.getMeasuredHeight();
					int halfMapHeight = mapView.getMeasuredHeight() / 2;
					// Example: a 1000 px map gives 500; an 80 px pin plus a 520 px details view
					// give 600, an overflow of 100; if those 600 px span 0.03 degrees, 0.005
					// degrees is added to the target latitude.
					if (halfMapHeight < totalHeight) {
						double oldLongitude = animateTo.getLongitude();
						// calculate the overflow pixels
						int overflow = totalHeight - halfMapHeight;

						// determine the pixel scaling
						double top = mapView.fromPixels(new Point(0, 0)).getLatitude();
						double bottom = mapView.fromPixels(new Point(0, totalHeight)).getLatitude();
						double adjust = (top - bottom) / totalHeight * overflow;
						double newLatitude = animateTo.getLatitude() + adjust;

						// A new Location keeps the selected details view's own location unchanged,
						// since animateTo may be that same object.
						animateTo = new Location(getClass().getSimpleName());
						animateTo.setLongitude(oldLongitude);
						animateTo.setLatitude(newLatitude);
					}

					mapView.animateTo(animateTo, animateToRunnable);
					animateTo  = null;
					animateToRunnable = null;
				}
				int[] lp = LayoutUtils.layout(LayoutUtils.getPoint(mapView, detailsView.location, detailsView.anchor),
						wh[0], wh[1], detailsView.view, detailsView.anchor, selectedView.view, selectedView.anchor);

				// A details view selected with showAfter stays hidden until the runnable sets
				// draw.
				if (LayoutUtils.isOnMap(mapView, lp) && detailsView.draw) {
					LayoutUtils.draw(canvas, detailsView.view, lp);
				}
			}

			return true;
		}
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
		if (point != null && adapter != null && adapter.getCount() > 0) {
			Rect hr = new Rect();
			if (detailsView != null && detailsView.anchor != Anchor.NONE && detailsView.view != null) {
				detailsView.view.getHitRect(hr);
				if (hr.contains(point.x, point.y)) {
					// Coordinates become relative to the details view's hit rectangle before tap
					// is called.
					if (dispatchTap(mapView, detailsView.view, point.x - hr.left, point.y - hr.top)) {
						return true;
					}
				}
			}
			int c = adapter.getCount();
			if (c > 0 && visiblePins != null && !visiblePins.isEmpty()) {
				// check the topmost pins first
				for (int i = c - 1; i >= 0; i--) {
					ViewDetails vd = visiblePins.get(i);
					if (vd != null) {
						vd.view.getHitRect(hr);
						if (hr.contains(point.x, point.y)) {
							moveToSelected(mapView, vd.position, showAfter);
							return true;
						}
					}
				}
			}
		}
		// Any other tap selects -1, which still notifies the listener and the map view but leaves
		// nothing selected.
		setSelected(mapView, -1);
		return false;
	}

	@Override
	public boolean covers(Point point) {
		// Runs the same hit tests as onClick, with no side effects.
		if (point != null && adapter != null && adapter.getCount() > 0) {
			Rect hr = new Rect();
			if (detailsView != null && detailsView.anchor != Anchor.NONE && detailsView.view != null) {
				detailsView.view.getHitRect(hr);
				if (hr.contains(point.x, point.y)) {
					return true;
				}
			}
			int c = adapter.getCount();
			if (c > 0 && visiblePins != null && !visiblePins.isEmpty()) {
				// check the topmost pins first
				for (int i = c - 1; i >= 0; i--) {
					ViewDetails vd = visiblePins.get(i);
					if (vd != null) {
						vd.view.getHitRect(hr);
						if (hr.contains(point.x, point.y)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public boolean dispatchTap(MapViewFacade mapView, View view, float x, float y) {
		if (tap(view, (int) x, (int) y)) {
			mapView.requestLayout();
			return true;
		}
		return false;
	}

	/**
	 * Pans the map to the mark position; with showAfter the details view is
	 * shown by the runnable passed along with the animation.
	 * 
	 * @param mapView
	 * @param position
	 */
	public void moveToSelected(final MapViewFacade mapView, int position, boolean showAfter) {
		if (showAfter) {
			// The details view is built with draw false, so layer 1 hides it while the pan runs.
			setSelected(mapView, position, false);
			animateTo = detailsView != null ? detailsView.location : null;

			animateToRunnable = new Runnable() {

				@Override
				public void run() {
					// The selection may have been cleared before the runnable runs, in which case
					// nothing is shown.
					if (detailsView != null) {
						detailsView.draw = true;
						mapView.invalidate();
					}
				}
			};
		} else {
			setSelected(mapView, position);
			// Without showAfter the details view shows at once, and the pan is queued for the next
			// layer-1 draw.
			animateTo = detailsView != null ? detailsView.location : null;
		}
	}

	/**
	 * Pans the map to the mark position
	 * 
	 * @param mapView
	 * @param position
	 */
	public void moveToSelected(MapViewFacade mapView, int position) {
		moveToSelected(mapView, position, false);
	}


	/**
	 * Selects a position
	 * 
	 * @param mapView
	 * @param position
	 */
	public void setSelected(MapViewFacade mapView, int position) {
		setSelected(mapView, position, true);
	}

	/**
	 * The listener and the map view are told even for -1 or an out-of-range position.
	 */
	private void setSelected(MapViewFacade mapView, int position, boolean draw) {
		detailsView = null;
		selectedView = null;
		MapAdapterListener listener = adapter.getMapAdapterListener();
		if (listener != null) {
			listener.onChangeSelected(adapter, position);
		}

		// Positions outside 0 to count-1 and null locations both leave detailsView null, so
		// getSelected reports -1.
		if (position >= 0 && position < adapter.getCount()) {
			Location location = adapter.getLocation(position);
			if (location != null) {
				detailsView = new ViewDetails();
				detailsView.position = position;
				detailsView.location = location;
				detailsView.view = adapter.getDetailsView(position, null, null);
				detailsView.anchor = adapter.getDetailsViewAnchor(position);
				detailsView.draw = draw;
			}
		}

		mapView.setSelected(this, position);
		mapView.requestLayout();
	}

	/**
	 * The selected position.
	 * 
	 * @return the selected or -1
	 */
	public int getSelected() {
		return detailsView != null ? detailsView.position : -1;
	}

	/**
	 * The number of pins.
	 * 
	 * @return the number of pins
	 */
	public int getCount() {
		return adapter != null ? adapter.getCount() : 0;
	}

	/**
	 * Pin or details view for one adapter position, with its anchor flags and a draw flag that
	 * only layer 1 reads for details.
	 */
	private class ViewDetails {
		int position;
		Location location;
		View view;
		int anchor;
		boolean draw;
	}
}
