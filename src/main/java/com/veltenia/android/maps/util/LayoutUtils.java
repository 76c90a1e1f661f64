package com.veltenia.android.maps.util;

import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.veltenia.android.maps.MapViewFacade;

/**
 * Utility methods used to assist in the layout of map overlays.
 */
public abstract class LayoutUtils {

    /**
     * Measures the view as it would be drawn on the specified map. The map is
     * used to retrieve the height and width properties of the parent panel if
     * requested by the flags in the anchor parameter.
     * 
     * @param mapView
     *            the parent map
     * @param view
     *            the view to measure
     * @param anchor
     *            the flags used to change the size of the view
     * @return the width and height of the measured <code>View</code>
     * @see MapViewFacade
     * @see View
     * @see Anchor
     */
    public static int [] measure(MapViewFacade mapView, View view, int anchor) {
        // Determine the size of the view given the anchor flags.
        int widthSpec = 0, heightSpec = 0;
        // Aligning to both opposite sides of the parent map stretches the view to the map's size.
        if ((anchor & Anchor.PARENT_MAP) == Anchor.PARENT_MAP) {
            if ((anchor & Anchor.ALIGN_LEFT) == Anchor.ALIGN_LEFT && (anchor & Anchor.ALIGN_RIGHT) == Anchor.ALIGN_RIGHT) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(mapView.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            }
            if ((anchor & Anchor.ALIGN_TOP) == Anchor.ALIGN_TOP && (anchor & Anchor.ALIGN_BOTTOM) == Anchor.ALIGN_BOTTOM) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(mapView.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
            }
        }
        // A spec left at 0 equals MeasureSpec.UNSPECIFIED with size 0, so that dimension takes the
        // view's own preferred size.
        view.measure(widthSpec, heightSpec);
        return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
    
    /**
     * Calculates the layout parameters of the view at the given point and
     * returns an array containing the left, top, right and bottom values of
     * the new layout.
     * 
     * @param pixel
     *            the anchor point of the view expressed in pixels from the
     *            top-left corner of the map
     * @param width
     *            the width of the <code>View</code>
     * @param height
     *            the height of the <code>View</code>
     * @param view
     *            the view to layout, may be null
     * @param anchor
     *            which side of the view to anchor to the point
     * @see View
     */
    public static int [] layout(Point pixel, int width, int height, View view, int anchor) {
        int left, top, right, bottom;
        
        // Determine the boundaries of the position of the view on the canvas
        // given its height and width and the anchor flags.
        if ((anchor & Anchor.ANCHOR_LEFT) == Anchor.ANCHOR_LEFT) {
            left = pixel.x;
            right = pixel.x + width;
        } else if ((anchor & Anchor.ANCHOR_RIGHT) == Anchor.ANCHOR_RIGHT) {
            left = pixel.x - width;
            right = pixel.x;
        } else {
            // Neither left nor right is set, so the view is centered; if both are set, left wins.
            // For example, width 7 at x = 100 gives left 97 and right 104, which keeps the width
            // at 7.
            left = pixel.x - (width >> 1);
            right = pixel.x + (width >> 1) + (width & 1);   // Distribute odd pixels between left and right.
        }
        if ((anchor & Anchor.ANCHOR_TOP) == Anchor.ANCHOR_TOP) {
            top = pixel.y;
            bottom = pixel.y + height;
        } else if ((anchor & Anchor.ANCHOR_BOTTOM) == Anchor.ANCHOR_BOTTOM) {
            top = pixel.y - height;
            bottom = pixel.y;
        } else {
            // If both top and bottom are set, top wins; otherwise the view is centered with the
            // odd pixel going below.
            top = pixel.y - (height >> 1);
            bottom = pixel.y + (height >> 1) + (height & 1);    // Distribute odd pixels between top and bottom.
        }

        // A null view returns the bounds without laying anything out.
        if (view != null) {
            view.layout(left, top, right, bottom);
        }
        // The order is left, top, right, bottom, which isOnMap and draw index by position.
        return new int [] {left, top, right, bottom};
    }

    /**
     * Calculates the layout parameters relative to the position of another
     * overlay. Returns the calculated boundaries of the view's drawing space.
     * 
     * @param pixel 
     *            the anchor point of the view expressed in pixels from the
     *            top-left corner of the map; it is shifted by the calculated
     *            offset
     * @param width
     *            the width of the <code>View</code>
     * @param height
     *            the height of the <code>View</code>
     * @param view
     *            the view to layout
     * @param anchor
     *            the anchor and align flags of the view
     * @param relativeTo
     *            the view to align against
     * @param relativeToAnchor
     *            the anchor flags of the view to align against
     * @see View
     */
    public static int [] layout(Point pixel, int width, int height, View view, int anchor, View relativeTo, int relativeToAnchor) {
        // The offset stays zero unless this view has an ALIGN flag and relativeTo is anchored with
        // PARENT_POINT.
        int dx = 0, dy = 0;
        
        // Calculate the x and y offsets required to align the two views.
        if (((anchor & Anchor.ALIGN_MASK) != 0) && ((relativeToAnchor & Anchor.PARENT_POINT) == Anchor.PARENT_POINT)) {
            // Uses the measured size, so relativeTo must already have been measured.
            int containerWidth = relativeTo.getMeasuredWidth();
            if ((relativeToAnchor & Anchor.ANCHOR_LEFT) == Anchor.ANCHOR_LEFT) {
                if ((anchor & Anchor.ALIGN_LEFT) == Anchor.ALIGN_LEFT) {
                    dx = 0;
                } else if ((anchor & Anchor.ALIGN_RIGHT) == Anchor.ALIGN_RIGHT) {
                    dx = containerWidth;                                                      //anchor to right of image
                } else {
                    dx = containerWidth >> 1;                                                 //anchor to center of image
                }               
            } else if ((relativeToAnchor & Anchor.ANCHOR_RIGHT) == Anchor.ANCHOR_RIGHT) {
                if ((anchor & Anchor.ALIGN_LEFT) == Anchor.ALIGN_LEFT) {
                    dx = -containerWidth;
                } else if ((anchor & Anchor.ALIGN_RIGHT) == Anchor.ALIGN_RIGHT) {
                    dx = 0;                                                                   //anchor to right of top layer
                } else {
                    dx = -(containerWidth >> 1);                                              //anchor to center of top layer
                }               
            } else {
                if ((anchor & Anchor.ALIGN_LEFT) == Anchor.ALIGN_LEFT) {
                    // For example, if relativeTo is centered and 40 pixels wide, ALIGN_LEFT shifts
                    // by -20, which moves the point to its left edge.
                    dx = -(containerWidth >> 1);                                              //anchor to left of top layer
                } else if ((anchor & Anchor.ALIGN_RIGHT) == Anchor.ALIGN_RIGHT) {
                    dx = containerWidth >> 1;                                                 //anchor to right of top layer
                } else {
                    dx = 0;                                                                   //anchor to center of top layer
                }               
            }
            
            int containerHeight = relativeTo.getMeasuredHeight();
            if ((relativeToAnchor & Anchor.ANCHOR_TOP) == Anchor.ANCHOR_TOP) {
                if ((anchor & Anchor.ALIGN_TOP) == Anchor.ALIGN_TOP) {
                    dy = 0;
                } else if ((anchor & Anchor.ALIGN_BOTTOM) == Anchor.ALIGN_BOTTOM) {
                    dy = containerHeight;                                                     //anchor to bottom of image
                } else {
                    dy = containerHeight >> 1;                                                //anchor to center of image
                }               
            } else if ((relativeToAnchor & Anchor.ANCHOR_BOTTOM) == Anchor.ANCHOR_BOTTOM) {
                if ((anchor & Anchor.ALIGN_TOP) == Anchor.ALIGN_TOP) {
                    dy = -containerHeight;
                } else if ((anchor & Anchor.ALIGN_BOTTOM) == Anchor.ALIGN_BOTTOM) {
                    dy = 0;                                                                   //anchor to bottom of top layer
                } else {
                    dy = -(containerHeight >> 1);                                             //anchor to center of top layer
                }               
            } else {
                if ((anchor & Anchor.ALIGN_TOP) == Anchor.ALIGN_TOP) {
                    dy = -(containerHeight >> 1);                                             //anchor to top of top layer
                } else if ((anchor & Anchor.ALIGN_BOTTOM) == Anchor.ALIGN_BOTTOM) {
                    dy = containerHeight >> 1;                                                //anchor to bottom of top layer
                } else {
                    dy = 0;                                                                   //anchor to center of top layer
                }               
            }
        }
     
        // This changes the caller's Point in place.
        pixel.x += dx;
        pixel.y += dy;
        return layout(pixel, width, height, view, anchor);
    }

    /**
     * Determines whether a view with bounds returned by
     * {@link #layout(Point, int, int, View, int)} is at least partially
     * displayed on a map.
     * 
     * @param map
     *            the map being drawn
     * @param boundaries
     *            an array as returned by {@link #layout(Point, int, int, View, int)}
     * @return true if the view is partially displayed on the map.
     * @see MapViewFacade
     */
    public static boolean isOnMap(MapViewFacade map, int [] boundaries) {
        // Check if anything of the boundaries is on the map.
        return boundaries[2] > 0 && boundaries[3] > 0 && boundaries[0] < map.getMeasuredWidth() && boundaries[1] < map.getMeasuredHeight();
    }
    
    /**
     * Draws a view and displays it on a map.
     * 
     * @param canvas
     *            the canvas to draw the view on
     * @param view
     *            the view to draw
     * @param boundaries
     *            an array as returned by {@link #layout(Point, int, int, View, int)}
     * @see View
     */
    public static void draw(Canvas canvas, View view, int [] boundaries) {
        // Limit the drawing to the bound rectangle.
        int cc = canvas.save();
        // The clip is set before translating so it stays in map coordinates. The translate lets
        // the view draw from its own origin, and restoreToCount undoes both.
        canvas.clipRect(boundaries[0], boundaries[1], boundaries[2], boundaries[3]);
        canvas.translate(boundaries[0], boundaries[1]);
        view.draw(canvas);
        canvas.restoreToCount(cc);
    }
    
    /**
     * Returns the central pixel of a location. If the {@link Anchor#PARENT_MAP}
     * flag is set on the anchor, the parent map will be used as the base.
     * 
     * @param mapView
     *            the map view the location relates to
     * @param location
     *            the location to return pixels for
     * @param anchor
     *            the anchor flags to be interpreted
     * @return the pixel that represents the location
     * @see MapViewFacade
     * @see Location
     * @see Anchor
     */
    public static Point getPoint(MapViewFacade mapView, Location location, int anchor) {
        Point point;
        
        // With PARENT_MAP the location is ignored. Setting both or neither align flag centers the
        // point, for example x = 240 on a map 480 wide.
        if ((anchor & Anchor.PARENT_MAP) == Anchor.PARENT_MAP) {
            point = new Point();
            boolean alignLeft = (anchor & Anchor.ALIGN_LEFT) == Anchor.ALIGN_LEFT;
            boolean alignRight = (anchor & Anchor.ALIGN_RIGHT) == Anchor.ALIGN_RIGHT;
            if (alignLeft && !alignRight) {
                point.x = 0;
            } else if (alignRight && !alignLeft) {
                point.x = mapView.getMeasuredWidth();
            } else {
                point.x = mapView.getMeasuredWidth() >> 1;
            }
            boolean alignTop = (anchor & Anchor.ALIGN_TOP) == Anchor.ALIGN_TOP;
            boolean alignBottom = (anchor & Anchor.ALIGN_BOTTOM) == Anchor.ALIGN_BOTTOM;
            if (alignTop && !alignBottom) {
                point.y = 0;
            } else if (alignBottom && !alignTop) {
                point.y = mapView.getMeasuredHeight();
            } else {
                point.y = mapView.getMeasuredHeight() >> 1;
            }
        } else {
            // Otherwise the point is the map's projection of the location.
            point = mapView.toPixels(location);
        }
        return point;
    }

    /**
     * Returns the offset from the view's center to its anchor point. Half sizes drop the odd
     * pixel, so a measured width of 51 gives 25.
     */
    public static Point getOffset(View view, int anchor) {
        Point point = new Point();
        
        int width = view.getMeasuredWidth() >> 1;
        int height = view.getMeasuredHeight() >> 1;
        if ((anchor & Anchor.ANCHOR_LEFT) == Anchor.ANCHOR_LEFT) {
            point.x = -width;
        } else if ((anchor & Anchor.ANCHOR_RIGHT) == Anchor.ANCHOR_RIGHT) {
            point.x = width;
        } else {
            point.x = 0;
        }

        if ((anchor & Anchor.ANCHOR_TOP) == Anchor.ANCHOR_TOP) {
            point.y = -height;
        } else if ((anchor & Anchor.ANCHOR_BOTTOM) == Anchor.ANCHOR_BOTTOM) {
            point.y = height;
        } else {
            point.y = 0;
        }

        return point;
    }
    
    /**
     * Adds the pin's full measured height to y on top of the view's own offset.
     */
    public static Point getOffset(View view, int anchor, View pin, int pinAnchor) {
        Point point = getOffset(view, anchor);
        point.y += pin.getMeasuredHeight();
        return point;
    }
    
}
