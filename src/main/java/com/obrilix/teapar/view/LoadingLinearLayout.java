/*
 * Marks the row as busy: onLoading disables the row and shows a small spinner, and endLoading
 * hides the spinner and enables the row again. The first onLoading creates the spinner and appends
 * it after the existing children; after that it is only shown or hidden.
 */
package com.obrilix.teapar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A row that shows a small spinner at its end and ignores taps while its work runs.
 */
public class LoadingLinearLayout extends LinearLayout {
    private ProgressBar progressBar;

    public LoadingLinearLayout(Context context) {
        super(context);
    }

    public LoadingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onLoading() {
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            addView(progressBar, lp);
        }
        progressBar.setVisibility(VISIBLE);
        setEnabled(false);
    }

    /**
     * Also works before any onLoading: with no spinner yet, it only enables the row.
     */
    public void endLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        setEnabled(true);
    }
}
