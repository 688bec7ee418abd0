/*
 * Hosts TopicalTeaNewFra for creating a topic, adds a publish entry to the options menu, and
 * forwards the activity's check, save and result callbacks to that fragment.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;
import com.obrilix.homeandschoolteacher.topical.TopicalNewFragment;

public class TopicalNewActivity extends BlankActivity {
    @Override
    protected Fragment getContentFragment() {
        newFragment = new TopicalTeaNewFra();
        return newFragment;
    }

    /**
     * Set only in getContentFragment; check, save and onActivityResult dereference it, so they
     * assume the content fragment has already been created.
     */
    TopicalNewFragment newFragment;

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.topical_topical);
    }

    @Override
    protected void initView() {
        super.initView();
        simpleOptionsMenu(R.string.publish);
    }

    @Override
    protected boolean check() {
        return newFragment.check();
    }

    @Override
    protected void save() {
        newFragment.save();
    }

    /**
     * The fragment starts its pickers through getActivity().startActivityForResult, so their
     * results land here and must be passed on to newFragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        newFragment.onActivityResult(requestCode, resultCode, data);
    }
}
