package com.obrilix.homeandschoolteacher.activity;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.OALeaveHistoryFragment;

/**
 * The user's own leave requests and their audit results (opened from a leave message).
 */
public class OALeaveHistoryActivity extends BlankActivity {

    @Override
    protected Fragment getContentFragment() {
        return new OALeaveHistoryFragment();
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.oa_leave_history);
    }
}
