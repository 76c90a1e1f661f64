package com.veltenia.android.maps.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * A collection of methods to determine Android system properties. The
 * {@link SystemUtils} class only contains static methods introspecting system
 * properties and features.
 */
public abstract class SystemUtils {
    
    /**
     * Returns true if multi-touch is supported by the device.
     * 
     * @param context
     * @return true if multi-touch is supported by the device
     */
    public static boolean supportsMultiTouch(Context context) {
        boolean result = false;
        try {
            // Looking up the method and the constant by reflection lets this run where they are
            // absent. Any failure on the way, including a null context, leaves the result false.
            Method hasSystemFeature = PackageManager.class.getMethod("hasSystemFeature", new Class[]{String.class});
            String FEATURE_TOUCHSCREEN_MULTITOUCH = (String)PackageManager.class.getField("FEATURE_TOUCHSCREEN_MULTITOUCH").get(null);
            // The invoke result is unboxed to a boolean.
            result = (Boolean)hasSystemFeature.invoke(context.getPackageManager(), new Object[] {FEATURE_TOUCHSCREEN_MULTITOUCH});
        } catch (Exception e) {
            // Assume not supported unless we get confirmation otherwise.
        }
        return result;
    }


}
