/*
 * Generic list adapter that holds its items in alObjects and reports count and items from that
 * list. Most mutators take a flag saying whether to call notifyDataSetChanged, so callers can make
 * several changes and refresh once. getView returns null here, so subclasses supply the row views.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommBaseAdapter<T> extends BaseAdapter {

	protected List<T> alObjects = new ArrayList<T>(); // 列表数据
	protected Context mContext;
	protected AbsListView absListView;

	@Override
	public int getCount() {

		// Counts zero when alObjects is null, which setAlObjects(null) allows.
		return alObjects == null ? 0 : alObjects.size();
	}

	@Override
	public T getItem(int arg0) {

		return alObjects.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	// 添加数据
	public void addAllList(List<T> objects, boolean boo) {
		if (objects != null && objects.size() > 0) {
			alObjects.addAll(objects);
			if (boo) {
				notifyDataSetChanged();
			}
		}
	}

	// 重新设置数据
	public void setList(List<T> objects, boolean boo) {
		if (objects == null) {
			alObjects.clear();
		} else {

			// Adopts the caller's list itself, not a copy, so later edits the caller makes to it
			// change what the adapter shows. A null argument instead empties the current list in
			// place.
			alObjects = objects;
		}
		if (boo) {
			notifyDataSetChanged();
		}
	}

	public void addObject(T object, boolean boo) {
		if (object != null) {
			alObjects.add(object);
			if (boo) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Unlike the add methods, this always notifies, even when t was not in the list.
	 */
	public void removeObject(Object t) {
		alObjects.remove(t);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		return null;
	}

	public List<T> getAlObjects() {

		return alObjects;
	}

	public void setAlObjects(ArrayList<T> alObjects) {
		this.alObjects = alObjects;
	}

	public AbsListView getAbsListView() {

		return absListView;
	}

	public void setAbsListView(AbsListView absListView) {
		this.absListView = absListView;
	}

	public CommBaseAdapter() {

		super();
	}

	public void clear() {
		alObjects.clear();
		notifyDataSetChanged();
	}
}
