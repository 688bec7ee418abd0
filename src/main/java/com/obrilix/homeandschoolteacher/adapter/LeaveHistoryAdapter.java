/*
 * Lists leave requests in an expandable list, where each Leave is one group row with exactly one
 * child row holding the details of that same leave. The group row shows the examination user, the
 * creation time joined with the leave type, and the status, plus an up or down arrow that follows
 * the expanded state. Both holder classes tag themselves onto their view in their constructors,
 * which is what lets a recycled view give back its holder through getTag.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Leave;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假记录
 */
public class LeaveHistoryAdapter extends BaseExpandableListAdapter {

	private List<Leave> leaves;
	private LayoutInflater inflater;
	/**
	 * Joins two values with two spaces, so a time "08:00" and a type "Sick" give "08:00  Sick".
	 */
	private final String firstLine = "%1$s" + "  " + "%2$s";

	public LeaveHistoryAdapter(List<Leave> leaves, Context ctx) {
		// A null list becomes an empty one; a non-null list is kept by reference, so later changes
		// made by the caller show up after a refresh.
		this.leaves = leaves == null ? new ArrayList<Leave>() : leaves;
		this.inflater = LayoutInflater.from(ctx);

	}

	@Override
	public int getGroupCount() {
		return leaves.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each leave expands into a single detail row.
		return 1;
	}

	@Override
	public Leave getGroup(int groupPosition) {
		return leaves.get(groupPosition);
	}

	@Override
	public Leave getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because the only child of a group is that group's own leave.
		return leaves.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group this id is always 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Leave leave = getGroup(groupPosition);
		HolderParent groupHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.school_oa_leave_his_item_group, null);
			// The constructor also sets itself as the view's tag, which the else branch relies on.
			groupHolder = new HolderParent(convertView);

		} else {
			groupHolder = (HolderParent) convertView.getTag();
		}

		// The arrow is drawn to the right of the status text: up when expanded, down when
		// collapsed.
		if (isExpanded) {
			groupHolder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.mipmap.icon_up, 0);
		} else {
			groupHolder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.mipmap.icon_down, 0);
		}

		// This row shows the examination user id as the auditor.
		groupHolder.tvAudio.setText(leave.getExaminationUserId());
		groupHolder.tvTime.setText(String.format(firstLine,
				leave.getCreateTime(), leave.getLeaveTypeName()));
		groupHolder.tvStatus.setText(leave.getLeaveStatus());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The details come from the group's leave, matching getChild.
		Leave leave = getGroup(groupPosition);
		HolderChild childHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.school_oa_leave_his_item_child, null);
			childHolder = new HolderChild(convertView);
		} else {
			childHolder = (HolderChild) convertView.getTag();
		}
		childHolder.soal_end_time.setText(leave.getEndTime());
		childHolder.soal_start_time.setText(leave.getStartTime());
		childHolder.soal_et_ask_person.setText(leave.getCreateUser());

		childHolder.soal_tv_ask_reason.setText(leave.getLeaveDescribe());

		childHolder.soal_tv_ask_type.setText(leave.getLeaveTypeName());

		childHolder.soal_tv_ask_audit.setText(leave.getExaminationUserId());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class HolderParent {
		TextView tvTime;
		TextView tvAudio;
		TextView tvStatus;

		/**
		 * Looks up the three row fields and sets this holder as the view's tag.
		 */
		public HolderParent(View conertView) {
			tvTime = (TextView) conertView.findViewById(R.id.slh_leave_time);
			tvAudio = (TextView) conertView
					.findViewById(R.id.slh_leave_audit_person);
			tvStatus = (TextView) conertView
					.findViewById(R.id.slh_leave_audit_status);
			conertView.setTag(this);
		}
	}

	class HolderChild {

		TextView soal_start_time; // 请假开始时间

		TextView soal_end_time; // 请假结束时间

		TextView soal_tv_ask_reason; // 请假理由

		TextView soal_tv_ask_audit; // 审批人

		TextView soal_tv_ask_type; // 请假类型

		TextView soal_et_ask_person; // 请假人

		/**
		 * Looks up the six detail fields once per inflated child view and attaches this holder as
		 * its tag for reuse.
		 */
		public HolderChild(View view) {
			soal_start_time = (TextView) view.findViewById(R.id.soal_start_time);// 请假开始时间

			soal_end_time = (TextView) view.findViewById(R.id.soal_end_time);// 请假结束时间

			soal_tv_ask_reason = (TextView) view
					.findViewById(R.id.soal_tv_ask_reason);// 请假理由

			soal_tv_ask_audit = (TextView) view
					.findViewById(R.id.soal_tv_ask_audit);// 审批人

			soal_tv_ask_type = (TextView) view
					.findViewById(R.id.soal_tv_ask_type);// 请假类型

			soal_et_ask_person = (TextView) view
					.findViewById(R.id.soal_et_ask_person);// 请假人
			view.setTag(this);
		}

	}

}
