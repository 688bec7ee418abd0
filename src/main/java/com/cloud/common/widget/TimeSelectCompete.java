/*
 * Listener for DateTimePop: getRootView gives the view the popup is shown over, and onChoose
 * writes the chosen epoch milliseconds into the text view through DateUtil's formatter.
 */
package com.cloud.common.widget;

import android.view.View;
import android.widget.TextView;

import com.cloud.common.interp.OnSelectComplete;
import com.obrilix.homeandschoolteacher.util.DateUtil;

/**
 * Writes a chosen time into a TextView as "yyyy-MM-dd HH:mm".
 */
public class TimeSelectCompete implements OnSelectComplete<Long> {

    private final TextView textView;
    private final View root;

    public TimeSelectCompete(TextView textView, View root) {
        this.textView = textView;
        // root must be attached to a window when the popup is shown, since the popup is placed on
        // its window.
        this.root = root;
    }

    @Override
    public void onChoose(Long result) {
        textView.setText(DateUtil.getInstance().getSdfHM().format(result));
    }

    @Override
    public View getRootView() {
        return root;
    }
}
