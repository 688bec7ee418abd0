package com.obrilix.homeandschoolteacher.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * View helpers for forms.
 */
public class ViewHelper {

    /**
     * Empties every input field under group: each EditText, and each TextView that shows a hint
     * (the fields filled by a picker). Labels and buttons have no hint and keep their text.
     */
    public static void clearInput(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                clearInput((ViewGroup) child);
            } else if (child instanceof EditText
                    || (child instanceof TextView && !TextUtils.isEmpty(((TextView) child).getHint()))) {
                ((TextView) child).setText("");
            }
        }
    }
}
