package com.ixlalin.batter.view.listview.listviewfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter of a letter-indexed list (see ConvertData): title rows (view type 1) show the letter in
 * the section layout, item rows (view type 0) come from getItemContentView.
 */
public abstract class PinnedAdapter<T extends IAutoConvertLetter> extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;

    protected List<T> list;
    protected Context context;
    protected LayoutInflater inflater;
    private final ListHashMap<String, Integer> validIndexLetters;

    public PinnedAdapter(List<T> list, Context context, ListHashMap<String, Integer> validIndexLetters) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.validIndexLetters = validIndexLetters;
    }

    /** Layout of a title row. */
    protected abstract int getTypeSectionLayoutId();

    /** Id of the TextView in the title row that shows the letter. */
    protected abstract int getTypeSectionTextId();

    protected abstract View getItemContentView(int position, View convertView, ViewGroup parent);

    public List<T> getList() {
        return list;
    }

    /** Letter to title-row position. */
    public ListHashMap<String, Integer> getValidIndexLetters() {
        return validIndexLetters;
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isTitleType() ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_ITEM) {
            return getItemContentView(position, convertView, parent);
        }
        if (convertView == null) {
            convertView = inflater.inflate(getTypeSectionLayoutId(), parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(getTypeSectionTextId());
        tv.setText(getItem(position).getFirstLetter());
        return convertView;
    }
}
