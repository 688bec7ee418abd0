package com.obrilix.homeandschoolteacher.fragment;

import com.obrilix.homeandschoolteacher.bean.OrganizationMember;
import com.obrilix.homeandschoolteacher.dialog.RepairAuditFragmentDialog;

/**
 * One organization's members in the repair auditor picker; a tapped member goes to the dialog.
 */
public class SchoolOAAuditPersonRAFragment extends SchoolOAAuditPersonFragment {

    private RepairAuditFragmentDialog dialog;

    @Override
    protected void onGetLeader(OrganizationMember leader) {
        dialog.onGetLeader(leader);
    }

    public void setDialog(RepairAuditFragmentDialog dialog) {
        this.dialog = dialog;
    }
}
