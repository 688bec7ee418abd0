/*
 * Builds a bottom popup in code: a bar with Cancel and OK over a row of NumberPicker wheels for
 * year, month, day and, when asked, hour and minute. Year and month changes reset the day wheel's
 * maximum to the length of that month. OK dismisses the popup, reads the wheels into a Calendar
 * and passes it to the subclass's onChosen, while Cancel only dismisses. Subclasses call
 * showAtBottom to open it.
 */
package com.cloud.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom popup with number wheels for a date (and optionally hour and minute), built in code,
 * with cancel and OK buttons. OK hands the chosen time to onChosen.
 */
abstract class WheelPop {

    private final PopupWindow pop;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    /**
     * Null unless withTime was true; getChosen reads a null wheel as 0.
     */
    private NumberPicker hour;
    private NumberPicker minute;

    WheelPop(Context context, Calendar initial, boolean withTime) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, android.R.string.cancel, Gravity.START | Gravity.CENTER_VERTICAL);
        TextView ok = button(context, android.R.string.ok, Gravity.END | Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 gives each button half the bar.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, dp(context, 48), 1f));
        bar.addView(ok, new LinearLayout.LayoutParams(0, dp(context, 48), 1f));
        content.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER_HORIZONTAL);
        year = wheel(context, wheels, 1900, 2100, initial.get(Calendar.YEAR));
        // Calendar months count from 0, the wheel from 1.
        month = wheel(context, wheels, 1, 12, initial.get(Calendar.MONTH) + 1);
        day = wheel(context, wheels, 1, 31, initial.get(Calendar.DAY_OF_MONTH));
        if (withTime) {
            hour = wheel(context, wheels, 0, 23, initial.get(Calendar.HOUR_OF_DAY));
            minute = wheel(context, wheels, 0, 59, initial.get(Calendar.MINUTE));
        }
        content.addView(wheels);
        // Trims the day wheel to the initial month before the listeners are set; e.g. an initial
        // date in April leaves the maximum at 30.
        updateDayRange();
        NumberPicker.OnValueChangeListener monthListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        year.setOnValueChangedListener(monthListener);
        month.setOnValueChangedListener(monthListener);

        // Focusable, so key events such as Back go to the popup; with the background and
        // outside-touchable set below, a tap outside dismisses it.
        pop = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        pop.setOutsideTouchable(true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                onChosen(getChosen());
            }
        });
    }

    private static int dp(Context context, float v) {
        // Truncates rather than rounds: at density 2.625, 48dp is 126px and 8dp is 21px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    private static TextView button(Context context, int textId, int gravity) {
        TextView tv = new TextView(context);
        tv.setText(textId);
        tv.setGravity(gravity);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(0xFF1E88E5);
        int p = dp(context, 16);
        tv.setPadding(p, 0, p, 0);
        return tv;
    }

    private static NumberPicker wheel(Context context, LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        // The range is set before the value so the value lands inside the new range.
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Keeps the picker's text field from taking focus, so tapping a wheel does not bring up
        // the keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                // Pads to two digits: month 5 shows "05", while years keep their four digits.
                return String.format(Locale.US, "%02d", v);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = dp(context, 8);
        parent.addView(picker, lp);
        return picker;
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        // Day 1 of the chosen month gives that month's length: February 2024 yields 29 and
        // February 2023 yields 28; NumberPicker lowers a current day above the new maximum to it.
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The wheels' time (seconds 0; midnight without time wheels). */
    private Calendar getChosen() {
        Calendar c = Calendar.getInstance();
        // clear zeroes every field, milliseconds included, so only the values set below count; the
        // time is in the default time zone.
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue(),
                hour == null ? 0 : hour.getValue(), minute == null ? 0 : minute.getValue(), 0);
        return c;
    }

    /** Shows the popup at the bottom of root's window. */
    void showAtBottom(View root) {
        // root must be attached to a window, whose token places the popup.
        pop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    protected abstract void onChosen(Calendar chosen);
}
