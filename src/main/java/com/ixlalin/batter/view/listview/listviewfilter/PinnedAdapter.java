package com.ixlalin.batter.view.listview.listviewfilter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlalin.batter.base.BatterAdapter;

import java.util.List;

/**
 * Adapter of a letter-indexed list (see ConvertData): title rows (view type 1) show the letter in
 * the section layout, item rows (view type 0) come from getItemContentView.
 */
public abstract class PinnedAdapter<T extends IAutoConvertLetter> extends BatterAdapter<T> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;

    private final ListHashMap<String, Integer> validIndexLetters;

    public PinnedAdapter(List<T> list, Context context, ListHashMap<String, Integer> validIndexLetters) {
        super(list, context);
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
