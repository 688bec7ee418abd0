/*
 * Hosts a SocialPractiseVariedFragment for publishing a practice activity. The fragment is kept in
 * a field so that the toolbar publish action can call check, and then save only when check passes,
 * and so that activity results can be passed on to it.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.SocialPractiseVariedFragment;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

public class SocialPractiseActivity extends BlankActivity {

    SocialPractiseVariedFragment variedFragment;

    @Override
    protected Fragment getContentFragment() {
        variedFragment = new SocialPractiseVariedFragment();
        return variedFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.practise_activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment, and super.onActivityResult is not called.
        // variedFragment is set in getContentFragment.
        variedFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        super.initView();
        // Adds a publish item to the toolbar menu. Its action runs check first and calls save only
        // when check returns true.
        simpleOptionsMenu(R.string.publish, new Runnable() {
            @Override
            public void run() {
                boolean valid = variedFragment.check();
                if (valid) {
                    variedFragment.save();
                }
            }
        });
    }
}
