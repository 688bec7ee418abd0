/*
 * Shows repair requests in an expandable list, with one detail row under each request. The group
 * row combines the creation date with the repair type name, and also shows the creator and a
 * status whose arrow follows the expansion state. The detail row shows the description, address,
 * type, creator and pictures. For a repair that is not complete it also shows a single button that
 * carries the Repair in its tag. Tapping the button opens a confirm dialog through the
 * FragmentManager given to setFragmentManager. On confirmation a request is sent, and on success
 * the repair is removed from the shared list. The Context passed to the constructor is cast to
 * FragmentActivity when the request is sent, so it must be one.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Repair;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.dialog.CustomChooseDialog;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.view.HorizontalListView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class OAAuditForRepairAdapter extends BaseExpandableListAdapter implements View.OnClickListener{

    /**
     * Never null after construction, and it is the caller's own list, so removals in onClick also
     * change it for the caller.
     */
    private List<Repair> leaves;
    private Context ctx;
    private LayoutInflater inflater;
    /**
     * Puts the formatted date first and the repair type name second, with two spaces between them.
     * For example, "A" and "B" give "A  B".
     */
    private final String firstLine = "%1$s  %2$s";
    public OAAuditForRepairAdapter(List<Repair>leaves , Context ctx){
        // A null list becomes an empty one, so the adapter shows no groups instead of throwing.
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

        // One detail row per repair, and getChild returns the group's own Repair.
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
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Repair leave = getGroup(groupPosition);
        HolderParent holder = null;
        // The holder is created once per inflated row and stored in its tag; recycled rows read it
        // back from there.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.school_oa_audit_repair_item_group, null);
            holder = new HolderParent(convertView);
        }else{
            holder = (HolderParent) convertView.getTag();
        }
        // Both branches set the arrow so a recycled row matches the current expansion state.
        if(isExpanded) {
            holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_up , 0);
        }else{
            holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down , 0);
        }
        holder.tvTime.setText(String.format(firstLine , DateUtil.getInstance().getYMDStrByPattern(leave.getCreateTime()), leave.getRepairTypeName()));
        holder.tvAudio.setText(leave.getCreateUser());
        holder.tvStatus.setText(leave.getRepairStatusName(ctx));
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Repair repair = getGroup(groupPosition);
        HolderChild holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.school_oa_audit_repair_item_child, null);
            holder = new HolderChild(convertView);
        }else{
            holder = (HolderChild) convertView.getTag();
        }
        holder.soal_tv_ask_rep_ps.setText(repair.getRepairDescribe());
        holder.soal_tv_ask_rep_address.setText(repair.getRepairAddress());
        holder.soal_tv_ask_repair_type.setText(repair.getRepairTypeName());
        holder.soal_et_ask_rep_person.setText(repair.getCreateUser());
        // The holder's picture adapter gets this repair's pictures, then is told to redraw.
        holder.lvAdapter.setList(repair.getBigPics());
        holder.lvAdapter.notifyDataSetChanged();
        // The listener and tag are refreshed only when the button is shown. A hidden button keeps
        // its old tag, but a GONE view receives no taps.
        if(repair.isComplete()){
            holder.slh_leave_audit_ok.setVisibility(View.GONE);
        }else{
            holder.slh_leave_audit_ok.setVisibility(View.VISIBLE);
            holder.slh_leave_audit_ok.setOnClickListener(this);
            holder.slh_leave_audit_ok.setTag(repair);
        }
        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()){
            // The repair is captured in a final local so the Runnable and response listener can
            // reach it later.
            case R.id.slh_leave_audit_ok://审批同意
                // Read when the button is tapped, not when the confirmation is accepted.
                final Repair repair = (Repair)v.getTag();
                CustomChooseDialog customChooseDialog = new CustomChooseDialog();
                customChooseDialog.setPosAction(new Runnable() {
                    @Override
                    public void run() {
                        // This cast throws ClassCastException if the constructor was given a
                        // Context that is not a FragmentActivity. The request sends the repair id
                        // with a fixed argument.
                        HTA.getInstance().getNetInterface().askResult((FragmentActivity)ctx, NetDataParam.auditRepair(repair.getRepairId() , "1" ), new TypeToken<JsonVo>(){}, new Response.Listener<JsonVo>() {
                            @Override
                            public void onResponse(JsonVo jsonVo) {
                                // Only the success path removes the row. remove(Object) drops the
                                // first equal element, or nothing if there is no match.
                                leaves.remove(repair);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                customChooseDialog.setMessage(v.getContext().getString(R.string.whether_complete));
                // Uses the manager from setFragmentManager. The class's simple name is the
                // fragment tag.
                customChooseDialog.show(fragmentManager , OAAuditForRepairAdapter.class.getSimpleName());
                break;

        }
    }

    /**
     * Stays null until setFragmentManager is called, and onClick passes it to the dialog
     * unchanged. Callers should set it before the list can be tapped.
     */
    FragmentManager fragmentManager;
    public void setFragmentManager(FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
    }

    /**
     * Holds the detail row's views. Each holder builds one picture adapter with the outer ctx and
     * attaches it once.
     */
    class HolderChild{
        TextView soal_tv_ask_rep_ps;
        TextView soal_tv_ask_rep_address;
        TextView soal_tv_ask_repair_type;
        TextView soal_et_ask_rep_person;
        Button slh_leave_audit_ok;

        HorizoltalLvAdapter lvAdapter;
        HorizontalListView soar_hlv;

        public HolderChild(View conertView){
            soal_tv_ask_rep_ps=(TextView)conertView.findViewById(R.id.soal_tv_ask_rep_ps) ;
            soal_tv_ask_rep_address=(TextView)conertView.findViewById(R.id.soal_tv_ask_rep_address) ;
            soal_tv_ask_repair_type=(TextView)conertView.findViewById(R.id.soal_tv_ask_repair_type) ;
            soal_et_ask_rep_person=(TextView)conertView.findViewById(R.id.soal_et_ask_rep_person) ;
            slh_leave_audit_ok = (Button)conertView.findViewById(R.id.slh_leave_audit_ok);
            soar_hlv = (HorizontalListView)conertView.findViewById(R.id.opl_hlv);
            lvAdapter=new HorizoltalLvAdapter(ctx , true);
            soar_hlv.setAdapter(lvAdapter);
            conertView.setTag(this);
        }
    }

    /**
     * Holds the group row's three text views and stores itself in the row's tag.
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
