package com.cloud.common.widget;

import android.content.Context;

import com.cloud.common.interp.OnSelectComplete;

import java.util.Calendar;

/**
 * Date and time picker popup: OK calls onChoose with the chosen minute in epoch milliseconds.
 */
public class DateTimePop extends WheelPop {

    private final OnSelectComplete<Long> onSelectComplete;

    public DateTimePop(Context context, Calendar initial, OnSelectComplete<Long> onSelectComplete) {
        super(context, initial, true);
        this.onSelectComplete = onSelectComplete;
    }

    public void show() {
        showAtBottom(onSelectComplete.getRootView());
    }

    @Override
    protected void onChosen(Calendar chosen) {
        onSelectComplete.onChoose(chosen.getTimeInMillis());
    }
}
