/*
 * Lists menu strings as numbered rows, reusing row views through a Holder kept in each view's tag.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;

import java.util.List;

public class PersonMenuAdapter extends BaseAdapter {

	private List<String> menuList;
	
	private LayoutInflater inflater;

	public PersonMenuAdapter(List<String> menuList, LayoutInflater inflater) {
		super();
		// The list is kept as given and must not be null, because getCount and getView read it
		// directly.
		this.menuList = menuList;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int postion) {
		return menuList.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup arg2) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.fragment_person_menu_item, null);
			holder.personText = (TextView) convertView.findViewById(R.id.personText);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// postion + 1 is added as an int before the string concatenation, so position 0 with the
		// item "Help" shows "1 . Help".
		holder.personText.setText(postion+1+" . "+menuList.get(postion));
		return convertView;
	}

	static class Holder {
		TextView personText;
	}
	
}
