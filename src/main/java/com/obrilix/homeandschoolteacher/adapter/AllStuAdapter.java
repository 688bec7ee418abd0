/*
 * Binds students into a sectioned list with pinned headers, showing a checked or unchecked mark
 * for each one. Section rows are built by the base PinnedAdapter from the layout and title id
 * returned here. Content rows are built in getItemContentView, which looks up each student in the
 * set handed over by setChooseStudent to pick the mark. That set must be supplied before the list
 * first draws, since binding calls contains on it.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.listview.listviewfilter.ListHashMap;
import com.ixlalin.batter.view.listview.listviewfilter.PinnedAdapter;

import java.util.List;
import java.util.Set;

public class AllStuAdapter extends PinnedAdapter<Student> {

	/**
	 * Held by reference, so students the caller adds to or removes from this set change the marks
	 * once the list redraws.
	 */
	private Set<Student> chooseStudent;

	public AllStuAdapter(List<Student> data, Context context,
			ListHashMap<String, Integer> map) {
		super(data, context, map);
	}

	public void setChooseStudent(Set<Student> chooseStudent) {
		this.chooseStudent = chooseStudent;
	}

	@Override
	protected int getTypeSectionLayoutId() {
		return R.layout.cloud_item_section_row_view;
	}

	@Override
	protected int getTypeSectionTextId() {
		return R.id.row_title;
	}

	@Override
	protected View getItemContentView(int position, View convertView,
			ViewGroup parent) {

		Student stu = getItem(position);
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; the ViewHolder stores
		// itself as the view's tag, which the else branch reads back.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_add_group_listviewitem, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (chooseStudent.contains(stu)) {
			holder.aagl_iv.setImageResource(R.mipmap.checked);
		} else {
			holder.aagl_iv.setImageResource(R.mipmap.unchecked);
		}
		holder.aagl_tv_name.setText(stu.getUserNickName());
		// The avatar path goes through NetUtil.addPhotoPrefix before it is loaded into the rounded
		// image.
		ILoader.displayS(holder.aagl_circleiv,
				NetUtil.addPhotoPrefix(stu.getUserAvatar()));
		return convertView;
	}

	private class ViewHolder {
		public ViewHolder(View conertView) {
			aagl_tv_name = (TextView) conertView.findViewById(R.id.aagl_tv_name);
			aagl_circleiv = (RoundedImageViewAsy) conertView.findViewById(R.id.aagl_circleiv);
			aagl_iv = (ImageView) conertView.findViewById(R.id.aagl_iv);
			conertView.setTag(this);
		}
		TextView aagl_tv_name;
		RoundedImageViewAsy aagl_circleiv;
		ImageView aagl_iv;
	}
}
