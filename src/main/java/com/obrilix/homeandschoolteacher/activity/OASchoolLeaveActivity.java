/*
 * Supplies the school-leave screen's four tab fragments to OATabsActivity. The base class uses the
 * "power" extra to decide which tabs to create and in what order, and sends picked photos back
 * through showImage.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.AskForLeaveFragment;
import com.obrilix.homeandschoolteacher.fragment.AuditForLeaveFragment;
import com.obrilix.homeandschoolteacher.fragment.OALeaveHistoryFragment;
import com.obrilix.homeandschoolteacher.fragment.OALeaveHistoryReportFragment;

import java.util.ArrayList;

/**
 * School-affairs leave: tabs apply, approve, own history and statistics (see OATabsActivity).
 */
public class OASchoolLeaveActivity extends OATabsActivity {

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.school_leave_oa);
    }

    @Override
    protected Fragment newApplyTab() {
        return new AskForLeaveFragment();
    }

    @Override
    protected Fragment newApproveTab() {
        return new AuditForLeaveFragment();
    }

    @Override
    protected Fragment newHistoryTab() {
        return new OALeaveHistoryFragment();
    }

    /**
     * Overriding this gives leave a statistics tab. The base class asks for it only when the user
     * may approve.
     */
    @Override
    protected Fragment newStatisticsTab() {
        return new OALeaveHistoryReportFragment();
    }

    /**
     * After a photo pick the base class calls this for every fragment in the manager, so the type
     * test lets only the apply tab receive the paths.
     */
    @Override
    protected void showImage(Fragment fragment, ArrayList<String> paths) {
        if (fragment instanceof AskForLeaveFragment) {
            ((AskForLeaveFragment) fragment).showImage(paths);
        }
    }
}
