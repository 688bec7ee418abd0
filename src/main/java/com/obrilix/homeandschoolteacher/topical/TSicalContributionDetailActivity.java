/*
 * Hosts TSicalContributionDetaiFragment under a toolbar titled with the detail string, passing the
 * intent extras on as the fragment's arguments.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

public class TSicalContributionDetailActivity extends BlankActivity {
    @Override
    protected Fragment getContentFragment() {
        TSicalContributionDetaiFragment topicalDetailFragment = new TSicalContributionDetaiFragment();
        topicalDetailFragment.setArguments(getIntent().getExtras());
        return topicalDetailFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.detail);
    }
}
