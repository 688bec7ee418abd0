/*
 * Shows a read-only history of leave requests in an expandable list, with one detail row per
 * request. The group row shows the examiner, the creation date with the leave type, and the
 * status, with an arrow that follows expansion. The detail row repeats the leave's fields and
 * pictures. It shows a refusal-reason section only when the status string equals "2". There is no
 * click handling, and callers change the data through the list that getLeaves returns.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Leave;
import com.ixlalin.batter.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class OALeaveHistoryAdapter extends BaseExpandableListAdapter {

    private List<Leave> leaves;
    private Context ctx;
    private LayoutInflater inflater;
    /**
     * A single space separates the date from the leave type name here. For example, "A" and "B"
     * give "A B".
     */
    private final String firstLine = "%1$s %2$s";
    public OALeaveHistoryAdapter(List<Leave>leaves , Context ctx){
        // A null list becomes an empty one, so getGroupCount returns 0.
        this.leaves = leaves == null ? new ArrayList<Leave>() : leaves;
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Returns the same list the adapter draws from. A caller that changes it must call
     * notifyDataSetChanged for the change to show.
     */
    public List<Leave> getLeaves(){
        return leaves;
    }

    @Override
    public int getGroupCount() {
        return leaves.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Each leave has exactly one detail row, and getChild returns the group's own Leave.
        return 1;
    }

    @Override
    public Leave getGroup(int groupPosition) {
        return leaves.get(groupPosition);
    }

    @Override
    public Leave getChild(int groupPosition, int childPosition) {
        return leaves.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Leave leave = getGroup(groupPosition);
        HolderParent holder = null;
        // The holder is kept in the row's tag, so a recycled row skips the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.school_oa_leave_his_item_group, null);
            holder = new HolderParent(convertView);
        }else{
            holder = (HolderParent) convertView.getTag();
        }
        if(isExpanded) {
            holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_up , 0);
        }else{
            holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down , 0);
        }
        // This group row shows the examiner's name, whereas the audit list shows the creator.
        holder.tvAudio.setText(leave.getExaminationUserName());
        holder.tvTime.setText(String.format(firstLine, DateUtil.getInstance().getYMDStrByPattern(leave.getCreateTime()), leave.getLeaveTypeName()));
        holder.tvStatus.setText(leave.getLeaveStatusStr(ctx));
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Leave leave = getGroup(groupPosition);
        HolderChild holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.school_oa_leave_his_item_child, null);
            holder = new HolderChild(convertView);
        }else{
            holder = (HolderChild) convertView.getTag();
        }
        //2=被回退
        if("2".equals(leave.getLeaveStatus())){
            holder.solh_refuse_linear.setVisibility(View.VISIBLE);
            holder.solh_refuse_reason.setText(leave.getLeaveReason());
        }else{
            holder.solh_refuse_linear.setVisibility(View.GONE);
        }

        holder.soal_end_time.setText(leave.getEndTime());
        holder.soal_start_time.setText(leave.getStartTime());
        holder.soal_et_ask_person.setText(leave.getCreateUser());
        holder.soal_tv_ask_reason.setText(leave.getLeaveDescribe());
        holder.soal_tv_ask_type.setText(leave.getLeaveTypeName());
        holder.soal_tv_ask_audit.setText(leave.getExaminationUserName());
        // The holder's picture adapter is given this leave's pictures before the refresh.
        holder.lvAdapter.setList(leave.getBigPics());
        holder.lvAdapter.notifyDataSetChanged();
        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    class HolderChild{
        TextView soal_start_time;
        TextView soal_end_time;
        TextView soal_tv_ask_reason;
        LinearLayout solh_refuse_linear;
        TextView solh_refuse_reason;
        TextView soal_tv_ask_audit;
        TextView soal_tv_ask_type;
        TextView soal_et_ask_person;
        HorizoltalLvAdapter lvAdapter;
        HorizontalListView soar_hlv;

        /**
         * Each holder looks up the detail views once, makes its own picture adapter with the outer
         * ctx, and stores itself in the row's tag.
         */
        public HolderChild( View view){
            soal_start_time = (TextView)view.findViewById(R.id.soal_start_time);
            solh_refuse_reason = (TextView)view.findViewById(R.id.solh_refuse_reason);
            soal_end_time = (TextView)view.findViewById(R.id.soal_end_time);
            soal_tv_ask_reason = (TextView)view.findViewById(R.id.soal_tv_ask_reason);
            solh_refuse_linear = (LinearLayout)view.findViewById(R.id.solh_refuse_linear);
            soal_tv_ask_audit = (TextView)view.findViewById(R.id.soal_tv_ask_audit);
            soal_tv_ask_type = (TextView)view.findViewById(R.id.soal_tv_ask_type);
            soal_et_ask_person = (TextView)view.findViewById(R.id.soal_et_ask_person);
            soar_hlv = (HorizontalListView)view.findViewById(R.id.opl_hlv);
            lvAdapter=new HorizoltalLvAdapter(ctx , true);
            soar_hlv.setAdapter(lvAdapter);
            view.setTag(this);
        }
    }

    class HolderParent {

        TextView tvTime;
        TextView tvAudio;
        TextView tvStatus;
        /**
         * Looks up the group row's text views and stores the holder in the row's tag for reuse.
         */
        public HolderParent(View conertView){
            tvTime=(TextView)conertView.findViewById(R.id.slh_leave_time) ;
            tvAudio=(TextView)conertView.findViewById(R.id.slh_leave_audit_person) ;
            tvStatus=(TextView)conertView.findViewById(R.id.slh_leave_audit_status) ;
            conertView.setTag(this);
        }


    }
}
