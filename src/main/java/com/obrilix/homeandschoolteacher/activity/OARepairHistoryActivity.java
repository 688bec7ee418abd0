package com.obrilix.homeandschoolteacher.activity;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.OARepairHistoryFragment;

/**
 * The user's own repair reports, where finished repairs can be rated (opened from a repair message).
 */
public class OARepairHistoryActivity extends BlankActivity {

    @Override
    protected Fragment getContentFragment() {
        return new OARepairHistoryFragment();
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.oa_repair_history);
    }
}
