package com.obrilix.homeandschoolteacher.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens or closes a view by sliding its bottom margin between 0 (open) and minus its height
 * (closed). The view is made visible when opening starts and gone when closing ends.
 */
public class ViewExpandAnimation extends Animation {
    private final View view;
    private final ViewGroup.MarginLayoutParams lp;
    private final int start;
    private final int end;
    private final boolean collapse;

    public ViewExpandAnimation(View view, int duration, boolean collapse) {
        this.view = view;
        this.collapse = collapse;
        setDuration(duration);
        lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int height = view.getMeasuredHeight();
        start = collapse ? 0 : -height;
        end = collapse ? -height : 0;
        lp.bottomMargin = start;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            lp.bottomMargin = start + (int) ((end - start) * interpolatedTime);
        } else {
            lp.bottomMargin = end;
            if (collapse) {
                view.setVisibility(View.GONE);
            }
        }
        view.requestLayout();
    }
}
