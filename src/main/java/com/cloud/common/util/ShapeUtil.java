/*
 * Builds rectangle drawables with 4dp rounded corners; the two-colour getShape adds a 1dp border
 * to the one-colour shape, and getShapeRes resolves a colour resource before taking the same path.
 */
package com.cloud.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Rounded-rectangle backgrounds.
 */
public class ShapeUtil {

    private static final float RADIUS_DP = 4;

    /** Filled with fillColor, with a 1dp border of strokeColor. */
    public static GradientDrawable getShape(Context context, int fillColor, int strokeColor) {
        // Reuses the fill-only shape so the corner radius stays the same for bordered and plain
        // backgrounds.
        GradientDrawable gd = getShape(context, fillColor);
        gd.setStroke(DensityUtil.dip2px(context, 1), strokeColor);
        return gd;
    }

    public static GradientDrawable getShape(Context context, int fillColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(DensityUtil.dip2px(context, RADIUS_DP));
        gd.setColor(fillColor);
        return gd;
    }

    /** Filled with color ("#AARRGGBB"), rounded like the others. */
    public static GradientDrawable getDrawable(String color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // The radius comes from the system display density and is not rounded: at density 2.625 it
        // is 10.5px, where dip2px gives 4*2.625+0.5 = 11.
        gd.setCornerRadius(RADIUS_DP * Resources.getSystem().getDisplayMetrics().density);
        // parseColor throws IllegalArgumentException on text it cannot read as a colour.
        gd.setColor(Color.parseColor(color));
        return gd;
    }

    /** Filled with the colour resource colorRes. */
    public static GradientDrawable getShapeRes(Context context, int colorRes) {
        return getShape(context, context.getResources().getColor(colorRes));
    }
}
