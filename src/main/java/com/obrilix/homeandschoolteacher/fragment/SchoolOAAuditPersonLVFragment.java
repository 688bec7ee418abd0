package com.obrilix.homeandschoolteacher.fragment;

import com.obrilix.homeandschoolteacher.bean.OrganizationMember;
import com.obrilix.homeandschoolteacher.dialog.LeaveAuditFragmentDialog;

/**
 * One organization's members in the leave auditor picker; a tapped member goes to the dialog.
 */
public class SchoolOAAuditPersonLVFragment extends SchoolOAAuditPersonFragment {

    private LeaveAuditFragmentDialog dialog;

    @Override
    protected void onGetLeader(OrganizationMember leader) {
        dialog.onGetLeader(leader);
    }

    public void setDialog(LeaveAuditFragmentDialog dialog) {
        this.dialog = dialog;
    }
}
