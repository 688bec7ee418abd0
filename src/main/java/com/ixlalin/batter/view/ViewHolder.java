package com.ixlalin.batter.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Row holder of CommonAdapter: caches the child views of one row by id. It stores itself as the
 * row's tag.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    /**
     * The cached view for id, else the row's child with that id, else null (also for -1).
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    /** Keeps a view that is not a child of the row (e.g. a badge) under key. */
    public void cacheView(int key, View view) {
        views.put(key, view);
    }

    /** Drops the cached lookup of id, so the next getView searches the row again. */
    public void removeView(int id) {
        views.remove(id);
    }
}
