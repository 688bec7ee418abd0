/*
 * Date-only picker: the wheels show year, month and day, and OK formats the chosen day as
 * "yyyy-MM-dd" for the listener, whose getRootView anchors the popup.
 */
package com.cloud.common.widget;

import android.content.Context;

import com.cloud.common.interp.OnSelectComplete;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker popup: OK calls onChoose with the date as "yyyy-MM-dd".
 */
public class DateWheelPop extends WheelPop {

    private final OnSelectComplete<String> onSelectComplete;

    /** Starts at today. */
    public DateWheelPop(Context context, OnSelectComplete<String> onSelectComplete) {
        this(context, Calendar.getInstance(), onSelectComplete);
    }

    public DateWheelPop(Context context, Calendar initial, OnSelectComplete<String> onSelectComplete) {
        // False leaves out the hour and minute wheels, so the chosen Calendar is midnight of that
        // day.
        super(context, initial, false);
        this.onSelectComplete = onSelectComplete;
    }

    public void show() {
        showAtBottom(onSelectComplete.getRootView());
    }

    @Override
    protected void onChosen(Calendar chosen) {
        // Locale.US keeps the digits ASCII; e.g. 5 March 2024 gives "2024-03-05".
        onSelectComplete.onChoose(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(chosen.getTime()));
    }
}
