/*
 * Hosts SpecialDetailFragment, passing the intent's extras on as its arguments, and forwards
 * activity results to it.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

/**
 * Shows one special topic (SpecialDetailFragment). The record comes through RuntimeData under
 * "MobileStudentRecord".
 */
public class SpecialDetailActivity extends BlankActivity {
    private SpecialDetailFragment fragment;

    @Override
    protected Fragment getContentFragment() {
        // The reference is kept so that onActivityResult can reach this fragment.
        fragment = new SpecialDetailFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.special_detail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the fragment. The check covers a result arriving before
        // getContentFragment has created it.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
