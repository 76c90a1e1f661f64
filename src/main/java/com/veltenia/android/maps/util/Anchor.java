package com.veltenia.android.maps.util;

/**
 * A collection of bit flags used to control the positioning and layout of map
 * overlays. The <code>Anchor</code> class only contains integer flags and
 * masks.
 * 
 * @see MapOverlay
 * @see SingleOverlay
 */
public abstract class Anchor {

    /**
     * Anchor the left side of the overlay to a position.
     */
    public static final int ANCHOR_LEFT             = 0x0004;

    /**
     * Anchor the right side of the overlay to a position.
     */
    public static final int ANCHOR_RIGHT            = 0x0008;

    /**
     * Anchor the center (horizontally) of the overlay to a position.
     */
    public static final int ANCHOR_CENTER_HORIZONTAL= 0x0020;

    /**
     * Anchor the top side of the overlay to a position.
     */
    public static final int ANCHOR_TOP              = 0x0001;

    /**
     * Anchor the bottom side of the overlay to a position.
     */
    public static final int ANCHOR_BOTTOM           = 0x0002;

    /**
     * Anchor the center (vertically) of the overlay to a position.
     */
    public static final int ANCHOR_CENTER_VERTICAL  = 0x0010;

    /**
     * Anchor the center of the overlay to a position.
     */
    public static final int ANCHOR_CENTER           = 0x0030;
    
    /**
     * Bit mask for the anchor portion of the anchor flags. 
     */
    public static final int ANCHOR_MASK             = 0x00ff;

    /**
     * No anchor flags set.
     */
    public static final int NONE                    = 0x0000;

    /**
     * Position the overlay horizontally relative to the left of the parent map.
     */
    public static final int ALIGN_LEFT              = 0x0400;

    /**
     * Position the overlay vertically relative to the top of the parent map.
     */
    public static final int ALIGN_TOP               = 0x0100;

    /**
     * Position the overlay horizontally relative to the right of the parent map.
     */
    public static final int ALIGN_RIGHT             = 0x0800;

    /**
     * Position the overlay vertically relative to the bottom of the parent map.
     */
    public static final int ALIGN_BOTTOM            = 0x0200;

    /**
     * Position the overlay horizontally relative to the center of the parent
     * map.
     */
    public static final int ALIGN_CENTER_HORIZONTAL = 0x2000;

    /**
     * Position the overlay vertically relative to the center of the parent map.
     */
    public static final int ALIGN_CENTER_VERTICAL   = 0x1000;

    /**
     * Position the overlay relative to the center of the parent map.
     */
    public static final int ALIGN_CENTER            = 0x3000;

    /**
     * Bit mask for the align portion of the anchor flags. 
     */
    public static final int ALIGN_MASK              = 0xff00;
    
    /**
     * Position the overlay relative to the parent map.
     */
    public static final int PARENT_MAP              = 0x010000;
    
    /**
     * The position of the overlay relative to the parent pin.
     */
    public static final int PARENT_POINT            = 0x020000;
    
    /**
     * Bit mask for the parent portion of the anchor flags. 
     */
    public static final int PARENT_MASK             = 0xff0000;
    
}
