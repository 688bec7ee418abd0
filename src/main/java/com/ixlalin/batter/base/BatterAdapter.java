/*
 * Base adapter: holds the list, the context and an inflater made from that context, and answers
 * count, item and id from the list; subclasses still supply getView.
 */
package com.ixlalin.batter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list; subclasses make the row views.
 */
public abstract class BatterAdapter<T> extends BaseAdapter {

    protected List<T> list;
    protected Context context;
    protected LayoutInflater inflater;

    public BatterAdapter(Context context) {
        this(null, context);
    }

    public BatterAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Shows list; the caller notifies. */
    public void setList(List<T> list) {
        // A null list counts as empty in getCount.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes when rows move.
        return position;
    }
}
