package com.obrilix.teapar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A RadioGroup that lays its buttons out left to right and wraps to a new row when a row is full
 * (the rows of FlowLayout); it takes the whole width it is given.
 */
public class FlowRadioGroup extends RadioGroup {

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = FlowLayout.measureRows(this, widthMeasureSpec, heightMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int width = bounded ? MeasureSpec.getSize(widthMeasureSpec) : size[0];
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        FlowLayout.layoutRows(this, l, r);
    }
}
