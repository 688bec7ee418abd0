/*
 * Hosts a MarkHistoryGroupFragment and titles the toolbar with the "groupName" extra that
 * MarkHistoryFragment.onClick sets to the tapped group's name.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.activity.BlankActivity;

public class MarkHistoryGroupActivity extends BlankActivity {
    String groupName;
    MarkHistoryGroupFragment markHistoryGroupFragment;
    @Override
    protected Fragment getContentFragment() {
        markHistoryGroupFragment = new  MarkHistoryGroupFragment();
        return markHistoryGroupFragment;
    }

    @Override
    protected String getToolBarTitle() {
        // Null when the extra is absent.
        groupName = getIntent().getStringExtra("groupName");
        return groupName;
    }
}
