/*
 * Supplies a new MarkHistoryFragment as the content fragment and keeps a reference to it in a
 * field; the toolbar title comes from a string resource.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

public class MarkHistoryActivity extends BlankActivity {
    MarkHistoryFragment markHistoryFragment;
    @Override
    protected Fragment getContentFragment() {
        markHistoryFragment = new MarkHistoryFragment();
        return markHistoryFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.mm_reading_exemphistory);
    }

}
