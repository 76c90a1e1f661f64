/*
 * Draws a position icon over a circle that shows the location's accuracy. Layer 0 fills and
 * outlines a circle whose radius is the accuracy converted from meters to pixels. Layer 1 draws
 * the inherited icon through DrawableOverlay's layer 0, so the icon lies above the circle.
 */
package com.veltenia.android.maps.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

import com.veltenia.android.maps.MapViewFacade;
import com.veltenia.android.maps.util.Anchor;
import com.veltenia.android.maps.util.LayoutUtils;

public abstract class GpsOverlay extends DrawableOverlay {

	private static final int ANCHOR = Anchor.PARENT_POINT | Anchor.ANCHOR_CENTER;
	/**
	 * Outline width in pixels; the clip rectangle is widened by this much on each side so the
	 * outline is not cut off.
	 */
	private static final int STROKE = 2;

	private Paint circleBorderPaint = new Paint();
	private Paint circleBackgroundPaint;

	public GpsOverlay(Context context, int icon, int circleBorder, int circleBackground) {
		super(context, icon);
		circleBorderPaint.setStyle(Paint.Style.STROKE);
		circleBorderPaint.setStrokeWidth(STROKE);
		circleBorderPaint.setColor(circleBorder);
		circleBorderPaint.setAntiAlias(true);

		circleBackgroundPaint = new Paint();
		circleBackgroundPaint.setStyle(Paint.Style.FILL);
		circleBackgroundPaint.setColor(circleBackground);
		circleBackgroundPaint.setAntiAlias(true);
	}

	@Override
	public boolean draw(MapViewFacade mapView, Canvas canvas, int layer) {
		if (layer == 1) {
			return super.draw(mapView, canvas, 0);
		} else if (layer == 0) {
			Location location = getLocation();
			// No circle is drawn without a location or an accuracy value, and none for an accuracy
			// of zero.
			if (location != null && location.hasAccuracy()) {
				Point p = LayoutUtils.getPoint(mapView, location, ANCHOR);
				// adjust our circle
				float accuracy = location.getAccuracy();
				if (accuracy > 0) {
					// meters into pixels
					int accuracyRadius = mapView.metersToPixels(accuracy);
					// Example: 20 m that converts to 30 px gives a 60 px box around the point, and
					// the stroke widening makes it 64 px.
					int accuracyDiameter = accuracyRadius << 1;
					int[] lp = LayoutUtils.layout(p, accuracyDiameter, accuracyDiameter, null, ANCHOR);
					lp[0] -= STROKE;
					lp[1] -= STROKE;
					lp[2] += STROKE;
					lp[3] += STROKE;
					if (LayoutUtils.isOnMap(mapView, lp)) {
						int cc = canvas.save();
						canvas.clipRect(lp[0], lp[1], lp[2], lp[3]);
						canvas.drawCircle(p.x, p.y, accuracyRadius, circleBackgroundPaint);
						canvas.drawCircle(p.x, p.y, accuracyRadius, circleBorderPaint);
						canvas.restoreToCount(cc);
					}
				}
			}
			return true;
		}
		// Any other layer draws nothing and returns false.
		return false;
	}
}
