/*
 * Reads the display metrics of the given context's resources on each call; sizes are in pixels.
 */
package com.obrilix.homeandschoolteacher.util;

import android.content.Context;

/**
 * Screen size of the device in pixels.
 */
public class DeviceInfo {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Pixels per dp. */
    public static float getDensity(Context context) {
        // With a density of 2.0, a 48 dp view is 96 pixels.
        return context.getResources().getDisplayMetrics().density;
    }
}
