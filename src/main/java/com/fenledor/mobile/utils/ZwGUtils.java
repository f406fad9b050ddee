/*
 * Reads the display size in pixels from the activity's resources, which follow the current
 * orientation, so width and height swap on rotation.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;

public class ZwGUtils {
    /** Screen width in pixels. */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
