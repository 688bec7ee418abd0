/*
 * Replaces the parent's height limit with a very large AT_MOST spec, so the grid measures tall
 * enough for all its rows and leaves scrolling to the enclosing ScrollView.
 */
package com.ixlalin.batter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of its rows, for use inside a ScrollView.
 */
public class ScrollViewInnerGridView extends GridView {

    public ScrollViewInnerGridView(Context context) {
        super(context);
    }

    public ScrollViewInnerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewInnerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is 536870911, which fits in the 30 size bits of a MeasureSpec, since the
        // top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
