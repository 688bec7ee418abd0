package com.obrilix.homeandschoolteacher.activity;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.chat.MyCollectFragment;

/**
 * The records the user collected.
 */
public class MyCollectActivity extends BlankActivity {

    @Override
    protected Fragment getContentFragment() {
        return new MyCollectFragment();
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.my_collect);
    }
}
