/*
 * Fills the three tabs of OATabsActivity with the repair fragments. newStatisticsTab is not
 * overridden, so it returns null and no statistics tab is ever added; OATabsActivity still chooses
 * which of the three tabs appear from the "power" extra.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.AskForRepairFragment;
import com.obrilix.homeandschoolteacher.fragment.AuditForRepairFragment;
import com.obrilix.homeandschoolteacher.fragment.OARepairHistoryFragment;

import java.util.ArrayList;

/**
 * School-affairs repair: tabs report, confirm (approve) and own history (see OATabsActivity).
 */
public class OASchoolRepairActivity extends OATabsActivity {

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.school_repair_oa);
    }

    @Override
    protected Fragment newApplyTab() {
        return new AskForRepairFragment();
    }

    @Override
    protected Fragment newApproveTab() {
        return new AuditForRepairFragment();
    }

    @Override
    protected Fragment newHistoryTab() {
        return new OARepairHistoryFragment();
    }

    @Override
    protected void showImage(Fragment fragment, ArrayList<String> paths) {
        // After a picker result, OATabsActivity calls this once for every fragment the manager
        // holds, so the type check sends the photos only to the report tab.
        if (fragment instanceof AskForRepairFragment) {
            ((AskForRepairFragment) fragment).showImage(paths);
        }
    }
}
