package com.veltenia.android.maps.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.veltenia.android.maps.MapViewFacade;
import com.veltenia.android.maps.util.Anchor;
import com.veltenia.android.maps.util.LayoutUtils;

public class DrawableOverlay extends MapOverlay {

	private static final int DEFAULT_ANCHOR = Anchor.PARENT_POINT | Anchor.ANCHOR_CENTER;
	private int anchor;
	private Drawable drawable;

	public DrawableOverlay(Context context, int icon) {
		this(context, icon, DEFAULT_ANCHOR);
	}

	public DrawableOverlay(Context context, int icon, int anchor) {
		drawable = context.getResources().getDrawable(icon);
		this.anchor = anchor;
	}

	@Override
	public boolean draw(MapViewFacade mapView, Canvas canvas, int layer) {
		if (layer == 0) {
			// here we draw the pin; an icon that is not drawn has no bounds, so taps miss it
			drawable.setBounds(0, 0, 0, 0);
			if (draw()) {
				Location location = getLocation();
				// A null location is still laid out when the anchor has Anchor.PARENT_MAP set. In
				// that case getPoint receives null.
				if (location != null || (anchor & Anchor.PARENT_MAP) == Anchor.PARENT_MAP) {
					Point p = LayoutUtils.getPoint(mapView, location, anchor);
					int[] lp = LayoutUtils.layout(p, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null, anchor);
					// Bounds are set before the on-map check, so hit tests use the latest layout.
					// Before the first draw the bounds are empty and match no tap.
					drawable.setBounds(lp[0], lp[1], lp[2], lp[3]);
					if (LayoutUtils.isOnMap(mapView, lp)) {
						int cc = canvas.save();
						// Clip to the bounds so the drawable cannot paint past them.
						// restoreToCount removes the clip afterwards.
						canvas.clipRect(lp[0], lp[1], lp[2], lp[3]);
						drawable.draw(canvas);
						canvas.restoreToCount(cc);
					}
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onClick(MapViewFacade mapView, Point point) {
		if (point != null) {
			Rect hr = drawable.getBounds();
			if (hr != null && hr.contains(point.x, point.y)) {
				return onClick();
			}
		}
		return false;
	}

	@Override
	public boolean covers(Point point) {
		if (point != null) {
			Rect hr = drawable.getBounds();
			if (hr != null && hr.contains(point.x, point.y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Location to places the drawable. Override this method to provide the location.
	 * 
	 * @return the location to places the drawable.
	 */
	public Location getLocation() {
		return null;
	}

	/**
	 * Override this to return false to skip drawing.
	 * 
	 * @return true to draw
	 */
	public boolean draw() {
		return true;
	}

	/**
	 * Override this to handle clicks.
	 * 
	 * @return true if handled
	 */
	public boolean onClick() {
		return false;
	}
}
