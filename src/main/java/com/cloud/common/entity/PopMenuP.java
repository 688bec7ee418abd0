package com.cloud.common.entity;

import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * An entry of a popup menu: title, icon (0 for none), text colour and the object it acts on.
 * onSelect is called when the entry is chosen.
 */
public class PopMenuP<T> {

    private final String title;
    private final int icon;
    private final int textColor;
    protected T t;

    public PopMenuP(String title, int icon, int textColor, T o) {
        this.title = title;
        this.icon = icon;
        this.textColor = textColor;
        this.t = o;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Called with the chosen position, the popup, the entry's text view and the number of
     * entries. Does nothing here.
     */
    public void onSelect(int position, PopupWindow pop, TextView view, int size) {
    }
}
