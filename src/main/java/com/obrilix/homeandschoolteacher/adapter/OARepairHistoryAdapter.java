/*
 * Shows a history of repair requests as an expandable list in which every Repair is one group row
 * with exactly one child row holding its details. Group rows show the formatted creation date with
 * the repair type, the examiner name and the status, plus an up or down arrow that follows
 * expansion. Child rows show the description, address, type, creator, a horizontal strip of
 * pictures and an appraise button. Tapping that button opens OARepairAppraiseDialog through the
 * FragmentManager passed to setFragmentManager, and the dialog's callback refreshes the list so
 * the button label can change.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Repair;
import com.obrilix.homeandschoolteacher.dialog.OARepairAppraiseDialog;
import com.ixlalin.batter.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class OARepairHistoryAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
	private Context ctx;
	private LayoutInflater inflater;
	private List<Repair> leaves;
	
	/**
	 * Format of the group's first line: the first argument is the date string and the second is
	 * the repair type name, joined by two spaces.
	 */
	private final String firstLine;
	
	public OARepairHistoryAdapter(List<Repair> leaves, Context ctx){
		super();
		firstLine = "%1$s  %2$s";
		// A null list becomes an empty one, so getGroupCount returns 0 instead of failing.
		this.leaves = leaves == null ? new ArrayList<Repair>() : leaves;
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getGroupCount() {
		return leaves.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each repair has one detail row, and that child is the group's own Repair, as getChild
		// shows.
		return 1;
	}

	@Override
	public Repair getGroup(int groupPosition) {
		return leaves.get(groupPosition);
	}

	@Override
	public Repair getChild(int groupPosition, int childPosition) {
		return leaves.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// These positional ids shift when the list changes, which matches hasStableIds returning
		// false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Repair leave = getGroup(groupPosition);
		HolderParent holder;
		// HolderParent stores itself as the view's tag in its constructor, so a recycled group
		// view hands back its holder here.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.school_oa_leave_his_item_group, null);
			holder = new HolderParent(convertView);
		}else{
			holder = (HolderParent) convertView.getTag();
		}
		// Both branches set the arrow because a recycled view may still carry the other icon.
		if(isExpanded){
			holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_up, 0);
		}else{
			holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down, 0);
		}
		holder.tvTime.setText(String.format(firstLine, DateUtil.getInstance().getYMDStrByPattern(leave.getCreateTime()), leave.getRepairTypeName()));
		holder.tvAudio.setText(leave.getExaminationUserName());
		holder.tvStatus.setText(leave.getRepairStatusName(ctx));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Repair leave = getGroup(groupPosition);
		HolderChild holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.school_oa_audit_his_item_child, null);
			holder = new HolderChild(convertView);
		}else{
			holder = (HolderChild) convertView.getTag();
		}
		holder.soal_tv_ask_rep_ps.setText(leave.getRepairDescribe());
		holder.soal_tv_ask_rep_address.setText(leave.getRepairAddress());
		holder.soal_tv_ask_repair_type.setText(leave.getRepairTypeName());
		holder.soal_et_ask_rep_person.setText(leave.getCreateUser());
		// The picture adapter belongs to the holder, so its list is swapped and refreshed for
		// whichever repair this recycled row now shows.
		holder.lvAdapter.setList(leave.getBigPics());
		holder.lvAdapter.notifyDataSetChanged();
		if(leave.hasAppraise()){
			holder.soars_appraise_btn.setText(ctx.getString(R.string.appraised));
		}else{
			holder.soars_appraise_btn.setText(ctx.getString(R.string.appraise));
		}
		// The Repair goes in the button's tag because this adapter is the one listener for every
		// button and reads it back in onClick.
		holder.soars_appraise_btn.setTag(leave);
		holder.soars_appraise_btn.setOnClickListener(this);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onClick(View v) {
		// setFragmentManager must have been called before any tap, since the dialog is shown with
		// that manager.
		final Repair leave = (Repair) v.getTag();
		final OARepairAppraiseDialog dialog = new OARepairAppraiseDialog();
		dialog.setRepair(leave);
		dialog.setSelectLis(new ICallBack<Repair>(){
			@Override
			public void callBack(Repair obj) {
				// Rebinding makes getChildView re-read hasAppraise, so the button text can switch
				// to the appraised label.
				notifyDataSetChanged();
			}
		});
		dialog.show(fragmentManager, "");
	}
	
	

	class HolderParent {
		TextView tvTime;
		TextView tvAudio;
		TextView tvStatus;

		public HolderParent(View conertView){
			tvTime = (TextView) conertView.findViewById(R.id.slh_leave_time);
			tvAudio = (TextView) conertView.findViewById(R.id.slh_leave_audit_person);
			tvStatus = (TextView) conertView.findViewById(R.id.slh_leave_audit_status);
			conertView.setTag(this);
		}
	}
	class HolderChild {
		TextView soal_tv_ask_rep_ps;
		TextView soal_tv_ask_rep_address;
		TextView soal_tv_ask_repair_type;
		TextView soal_et_ask_rep_person;
		
		HorizontalListView soar_hlv;
		HorizoltalLvAdapter lvAdapter;
		
		Button soars_appraise_btn;
		
		public HolderChild(View conertView){
			soal_tv_ask_rep_ps = (TextView) conertView.findViewById(R.id.soal_tv_ask_rep_ps);
			soars_appraise_btn = (Button) conertView.findViewById(R.id.soars_appraise_btn);
			soal_tv_ask_rep_address = (TextView) conertView.findViewById(R.id.soal_tv_ask_rep_address);
			soal_tv_ask_repair_type = (TextView) conertView.findViewById(R.id.soal_tv_ask_repair_type);
			soal_et_ask_rep_person = (TextView) conertView.findViewById(R.id.soal_et_ask_rep_person);
			
			soar_hlv = (HorizontalListView) conertView.findViewById(R.id.opl_hlv);
			// Each child holder creates its own HorizoltalLvAdapter once and keeps it as the row
			// is recycled.
			lvAdapter = new HorizoltalLvAdapter(ctx, true);
			soar_hlv.setAdapter(lvAdapter);
			conertView.setTag(this);
		}
		
	}
	
	FragmentManager fragmentManager;
	public void setFragmentManager(FragmentManager fragmentManager){
		this.fragmentManager = fragmentManager;
	}
}
