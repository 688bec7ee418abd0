/*
 * Opens the new-friend screen. Before supplying SysInfoFragment as content, it tells the IM binder
 * the user is chatting with the new-friend marker JID, the same one MessageFragment checks when
 * routing clicks.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

public class SysInfoActivity extends BlankActivity {
    @Override
    protected Fragment getContentFragment() {
        HTA.getInstance().getImBinder().onChatWith("special_JID_new_friend");
        return new SysInfoFragment();
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.talk_new_friend);
    }
}
