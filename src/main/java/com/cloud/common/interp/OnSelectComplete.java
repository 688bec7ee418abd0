package com.cloud.common.interp;

import android.view.View;

/**
 * Receives the value chosen in a popup picker; getRootView is the view the popup shows over.
 */
public interface OnSelectComplete<T> {

    void onChoose(T result);

    View getRootView();
}
