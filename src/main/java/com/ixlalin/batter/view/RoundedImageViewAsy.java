/*
 * Adds no behaviour to RoundImageView. Its three constructors only forward to the matching
 * superclass constructors, so layouts and loaders can refer to this type.
 */
package com.ixlalin.batter.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixlalin.batter.view.imageview.RoundImageView;

/**
 * Round head picture; the image loader sets its picture asynchronously (ILoader.displayS).
 */
public class RoundedImageViewAsy extends RoundImageView {

    public RoundedImageViewAsy(Context context) {
        super(context);
    }

    public RoundedImageViewAsy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageViewAsy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
