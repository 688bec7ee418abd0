/*
 * Shows OA project tiles in a grid, each with an icon resource and a name taken from an OAProject
 * item. A cell is inflated only when no recycled view is passed in, and its child views are found
 * through BaseViewHolder.get. Each bound icon view carries its OAProject as a tag, so code holding
 * that view can read the project back.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.OAProject;
import com.obrilix.homeandschoolteacher.view.BaseViewHolder;

import java.util.List;

public class GridviewSchoolOAAdapter extends CommBaseAdapter {

	LayoutInflater inflater;

	public GridviewSchoolOAAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public void addAllList(List alObjects, boolean notiy) {
		super.addAllList(alObjects, notiy);
	}

	/**
	 * 清空列表
	 */
	public void clear() {
		// Empties the shared list held by the base adapter and redraws the grid with no tiles.
		alObjects.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OAProject mOAProject = (OAProject) getItem(position);
		// 1.复用
        if(convertView==null){
        	// A new layout is inflated only when there is no view to recycle; otherwise the passed
        	// view is rebound.
        	convertView = inflater.inflate(
        			R.layout.gridview_schooloa_item, null);
        }
			ImageView cb_cm_headpic = (ImageView) BaseViewHolder.get(convertView, R.id.cb_cm_headpic);
			TextView cb_cm_name = (TextView) BaseViewHolder.get(convertView, R.id.cb_cm_name);

		cb_cm_headpic.setImageResource(mOAProject.getDrawable());
		// A null project name is shown as empty text.
		cb_cm_name.setText(mOAProject.getProjectName()==null?"":mOAProject.getProjectName());

		// The tag is replaced on every bind, so a recycled view always carries the project
		// currently shown.
		cb_cm_headpic.setTag(mOAProject);

		return convertView;
	}


	class ViewHolder {

		ImageView cb_cm_headpic;
		TextView cb_cm_name;

	}

	@Override
	public int getCount() {
		return alObjects.size();
	}

	@Override
	public Object getItem(int arg0) {
		return alObjects.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getViewTypeCount() {
		// Every tile uses the same layout, so all recycled views are interchangeable.
		return 1;
	}
}
