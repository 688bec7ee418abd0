package com.obrilix.homeandschoolteacher.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.OrganizationMember;
import com.obrilix.homeandschoolteacher.dialog.LeaveAuditFragmentDialog;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;

import java.util.List;

/**
 * One organization's members in the leave auditor picker; a tapped member goes to the dialog.
 */
public class SchoolOAAuditPersonLVFragment extends BatterFragment {

    private LeaveAuditFragmentDialog dialog;
    private List<OrganizationMember> leaders;

    @Override
    protected int getLayoutId() {
        return R.layout.school_oa_audit_person;
    }

    @Override
    protected void initData() {
        ListView listView = (ListView) cacheView.findViewById(R.id.saap_lv);
        listView.setAdapter(new CommonAdapter<OrganizationMember>(getActivity(), leaders, R.layout.school_oa_audit_person_item) {
            @Override
            public void convert(ViewHolder cvh, OrganizationMember member) {
                TextView name = cvh.getView(R.id.saapi_name);
                name.setText(member.getUserNickname());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.onGetLeader(leaders.get(position));
            }
        });
    }

    public void setDialog(LeaveAuditFragmentDialog dialog) {
        this.dialog = dialog;
    }

    public void setLeaders(List<OrganizationMember> leaders) {
        this.leaders = leaders;
    }
}
