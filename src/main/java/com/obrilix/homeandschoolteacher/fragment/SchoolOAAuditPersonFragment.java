/*
 * Lists the members given through setLeaders by nickname and passes the tapped member to the
 * subclass's onGetLeader. setLeaders must be called before initData, because the adapter and the
 * tap handler read the list from then on. The tap index maps straight into that list, since each
 * row is one member in list order.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.OrganizationMember;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;

import java.util.List;

/**
 * One organization's members in an auditor picker; a tapped member goes to onGetLeader.
 */
public abstract class SchoolOAAuditPersonFragment extends BatterFragment {

    private List<OrganizationMember> leaders;

    /** Hands the tapped member to the picker dialog. */
    protected abstract void onGetLeader(OrganizationMember leader);

    @Override
    protected int getLayoutId() {
        return R.layout.school_oa_audit_person;
    }

    @Override
    protected void initData() {
        // cacheView is the layout the base class inflated from getLayoutId.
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
                // The row position indexes leaders directly, because the adapter shows the members
                // in list order with no extra rows.
                onGetLeader(leaders.get(position));
            }
        });
    }

    public void setLeaders(List<OrganizationMember> leaders) {
        this.leaders = leaders;
    }
}
