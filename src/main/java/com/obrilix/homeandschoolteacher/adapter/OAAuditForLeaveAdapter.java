/*
 * Shows leave requests waiting for audit in an expandable list, with exactly one detail row under
 * each request. The group row shows the creator, the creation date and the status, and an up or
 * down arrow on the status tracks whether the group is open. The detail row shows the dates, type,
 * reason, examiner and pictures; it also shows refuse and approve buttons unless the leave has
 * already been audited. Each button carries its Leave in its tag. onClick reads that Leave and
 * opens either a refusal dialog or a confirm dialog. Either path ends by removing the Leave from
 * the shared list and refreshing the view.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Leave;
import com.obrilix.homeandschoolteacher.dialog.OAAuditLeaveDialog;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.dialog.CustomChooseDialog;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.HorizontalListView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class OAAuditForLeaveAdapter extends BaseExpandableListAdapter implements View.OnClickListener{

    /**
     * Never null after construction. This is the caller's list object itself, so removals made in
     * onClick also change the list the caller holds.
     */
    private List<Leave> leaves;
    private FragmentActivity ctx;
    private LayoutInflater inflater;
    private FragmentManager fm;
    private final String firstLine = "%1$s  %2$s";
    public OAAuditForLeaveAdapter(List<Leave>leaves , FragmentActivity ctx , FragmentManager fm){
        // A null list is swapped for an empty one, so getGroupCount returns 0 instead of throwing.
        this.leaves = leaves == null ? new ArrayList<Leave>() : leaves;
        this.ctx = ctx;
        this.fm = fm;
        inflater = LayoutInflater.from(ctx);
    }
    @Override
    public int getGroupCount() {
        return leaves.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Every leave gets exactly one detail row, so childPosition is always 0.
        return 1;
    }

    @Override
    public Leave getGroup(int groupPosition) {
        return leaves.get(groupPosition);
    }

    @Override
    public Leave getChild(int groupPosition, int childPosition) {
        // The child is the group's own Leave, and childPosition is ignored.
        return leaves.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, because each group has only one child.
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
        // Row recycling: the HolderParent constructor stores itself in the view's tag, so a reused
        // view gets its holder back from the tag instead of looking up its children again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.school_oa_leave_audit_item_group, null);
            holder = new HolderParent(convertView);
        }else{
            holder = (HolderParent) convertView.getTag();
        }
        // Set in both branches so a recycled row never keeps the arrow from its last group.
        if(isExpanded) {
            holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_up , 0);
        }else{
            holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down , 0);
        }
        holder.tvAudio.setText(leave.getCreateUser());
        holder.tvTime.setText(DateUtil.getInstance().getYMDStrByPattern(leave.getCreateTime()));
        holder.tvStatus.setText(leave.getLeaveStatusStr(ctx));
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Leave leave = getGroup(groupPosition);
        HolderChild holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.school_oa_leave_audit_item_child, null);
            holder = new HolderChild(convertView);
        }else{
            holder = (HolderChild) convertView.getTag();
        }
        holder.soal_end_time.setText(leave.getEndTime());
        holder.soal_start_time.setText(leave.getStartTime());
        holder.soal_et_ask_person.setText(leave.getCreateUser());
        holder.soal_tv_ask_reason.setText(leave.getLeaveDescribe());
        holder.soal_tv_ask_type.setText(leave.getLeaveTypeName());
        holder.soal_tv_ask_audit.setText(leave.getExaminationUserName());
        // The tags are reset on every bind because a recycled detail row may last have shown
        // another leave. onClick depends on these tags to know which record was tapped.
        holder.slh_leave_audit_ok.setTag(leave);
        holder.slh_leave_audit_back.setTag(leave);
        // Both branches set visibility, so a recycled row cannot keep buttons that were hidden or
        // shown for another leave.
        if(leave.hasAudit()){
            holder.solh_2btn_linear.setVisibility(View.GONE);
        }else{
            holder.solh_2btn_linear.setVisibility(View.VISIBLE);
        }
        // Both buttons share this adapter as listener, and onClick tells them apart by view id.
        holder.slh_leave_audit_back.setOnClickListener(this);
        holder.slh_leave_audit_ok.setOnClickListener(this);
        // The holder's own picture adapter is reused, and only its list is swapped before the
        // refresh.
        holder.lvAdapter.setList(leave.getBigPics());
        holder.lvAdapter.notifyDataSetChanged();
        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(final View v) {

        // Any other view id falls through without action.
        switch (v.getId()){
            case R.id.slh_leave_audit_back://不同意退回

                OAAuditLeaveDialog oaAuditLeaveDialog =  new OAAuditLeaveDialog();
                oaAuditLeaveDialog.setLeave((Leave)v.getTag());

                // The dialog reports the refused Leave back here. remove(Object) drops the first
                // equal element, and if there is no match the list is left as it was.
                oaAuditLeaveDialog.setOnRefuse(new ICallBack<Leave>() {
                    @Override
                    public void callBack(Leave result) {
                        leaves.remove(result);
                        notifyDataSetChanged();
                    }
                });
                oaAuditLeaveDialog.show(fm , "");
                break;
            // The leave is captured in a final local so the anonymous Runnable and listener below
            // can use it after this method returns.
            case R.id.slh_leave_audit_ok://审批同意
                // Read when the button is tapped, not when the confirmation is accepted.
                final Leave leave = (Leave)v.getTag();
                CustomChooseDialog customChooseDialog = new CustomChooseDialog();
                customChooseDialog.setMessage(v.getContext().getString(R.string.whether_approve));
                customChooseDialog.setPosAction(new Runnable() {
                    @Override
                    public void run() {
                        // The request only starts when the positive action runs. It sends the
                        // leave id with fixed arguments. Only a success listener is passed here,
                        // so the row is removed only when onResponse fires.
                        HTA.getInstance().getNetInterface().askResult(ctx, NetDataParam.auditLeave(leave.getLeaveId() , "1" , ""), new TypeToken<JsonVo>(){}, new Response.Listener<JsonVo>() {
                            @Override
                            public void onResponse(JsonVo jsonVo) {
                                leaves.remove(leave);
                                notifyDataSetChanged();
                            }
                        });

                    }
                });
                // If showing the confirmation throws, the exception is logged at info level and
                // the tap has no further effect.
                try {
                    customChooseDialog.show(fm, "");
                }catch (Exception e){
                    LogUtils.i(e.toString() + "");
                }
                break;

        }
    }

    /**
     * Holds the detail row's views. Because this is an inner class it can use the adapter's ctx.
     * Each holder makes one picture adapter and attaches it to the horizontal list once, and later
     * binds only replace its data.
     */
    class HolderChild{
        TextView soal_start_time;
        TextView soal_end_time;
        TextView soal_tv_ask_reason;
        LinearLayout solh_2btn_linear;
        Button slh_leave_audit_back;
        Button slh_leave_audit_ok;
        TextView soal_tv_ask_audit;
        TextView soal_tv_ask_type;
        TextView soal_et_ask_person;
        HorizoltalLvAdapter lvAdapter;
        HorizontalListView soar_hlv;

        public HolderChild(View view){
            soal_start_time = (TextView)view.findViewById(R.id.soal_start_time);
            soal_end_time = (TextView)view.findViewById(R.id.soal_end_time);
            soal_tv_ask_reason = (TextView)view.findViewById(R.id.soal_tv_ask_reason);
            soal_tv_ask_audit = (TextView)view.findViewById(R.id.soal_tv_ask_audit);
            soal_tv_ask_type = (TextView)view.findViewById(R.id.soal_tv_ask_type);
            soal_et_ask_person = (TextView)view.findViewById(R.id.soal_et_ask_person);
            solh_2btn_linear = (LinearLayout)view.findViewById(R.id.solh_2btn_linear);
            slh_leave_audit_back = (Button)view.findViewById(R.id.slh_leave_audit_back);
            slh_leave_audit_ok = (Button)view.findViewById(R.id.slh_leave_audit_ok);
            soar_hlv = (HorizontalListView)view.findViewById(R.id.opl_hlv);
            lvAdapter=new HorizoltalLvAdapter(ctx , true);
            soar_hlv.setAdapter(lvAdapter);

            view.setTag(this);
        }
    }

    /**
     * Holds the three text views of a group row and attaches itself to the row through setTag for
     * reuse.
     */
    class HolderParent {

        TextView tvTime;
        TextView tvAudio;
        TextView tvStatus;
        public HolderParent(View conertView){
            tvTime=(TextView)conertView.findViewById(R.id.slh_leave_time) ;
            tvAudio=(TextView)conertView.findViewById(R.id.slh_leave_audit_person) ;
            tvStatus=(TextView)conertView.findViewById(R.id.slh_leave_audit_status) ;
            conertView.setTag(this);
        }


    }
}
