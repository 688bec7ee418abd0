/*
 * Hosts a SpecialListFragment under the special-list toolbar title, passing the launching intent's
 * extras as the fragment's arguments so values such as useType reach it.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

public class SpecialListActivity extends BlankActivity {
    SpecialListFragment studentFragment;

    @Override
    protected Fragment getContentFragment() {
        studentFragment = new SpecialListFragment();
        studentFragment.setArguments(getIntent().getExtras());
        return studentFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.special_list);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
