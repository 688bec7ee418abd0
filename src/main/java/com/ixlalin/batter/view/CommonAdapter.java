/*
 * getView inflates a row only when no recycled view is offered. It wraps the new row in a
 * ViewHolder, which tags itself onto the row, and on reuse reads that holder back from the tag. It
 * then calls the convert overload that needPosition selects. The list is kept by reference, so
 * changes to it appear after notifyDataSetChanged.
 */
package com.ixlalin.batter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of one row layout: subclasses fill a row in convert. With needPosition the
 * 3-argument convert is called, else the 2-argument one.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private final LayoutInflater mInflater;
    private List<T> mDatas;
    private final int layoutId;
    private final boolean needPosition;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this(context, datas, layoutId, false);
    }

    public CommonAdapter(Context context, List<T> datas, int layoutId, boolean needPosition) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.layoutId = layoutId;
        this.needPosition = needPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is then never reached through getView.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            // Relies on every recycled row having come from this adapter, whose tag is always a
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        if (needPosition) {
            convert(holder, getItem(position), position);
        } else {
            convert(holder, getItem(position));
        }
        return convertView;
    }

    /**
     * No-op default. Subclasses override the overload that matches needPosition, because the other
     * one is never called.
     */
    public void convert(ViewHolder cvh, T t) {
    }

    public void convert(ViewHolder cvh, T t, int position) {
    }

    /** Shows datas (kept as the live list) and redraws. */
    public void setData(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public List<T> getmDatas() {
        return mDatas;
    }
}
