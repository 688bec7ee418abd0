/*
 * Hides the soft keyboard by passing the window token of the activity's focused view to the input
 * method service.
 */
package com.cloud.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard control.
 */
public class InputMethodUtils {

    /** Hides the soft keyboard of the activity context's focused view. */
    public static void hide(Context context) {
        // Only an activity has a focused view to ask, so any other context returns with no effect,
        // and with no focused view nothing is hidden either.
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
