/*
 * Hosts a MsgRemindFragment in the BlankActivity shell and wires up its callback. A change resets
 * the IM connection's no-receive types. Icon lookups are handed to a lazily created MsgTypeIntent.
 * The toolbar title comes from a string resource.
 */
package com.obrilix.homeandschoolteacher.setting;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.MsgTypeIntent;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;
import com.obrilix.teapar.fragment.MsgRemindFragment;

public class MsgRemindActivity extends BlankActivity {
    @Override
    protected Fragment getContentFragment() {
        MsgRemindFragment msgRemindFragment = new MsgRemindFragment();
        msgRemindFragment.setOnMsgRemindI(new MsgRemindFragment.OnMsgRemindI() {
            // Created on the first icon request and reused after that, so every lookup from the
            // fragment shares one instance.
            MsgTypeIntent msgTypeIntent;

            @Override
            public void onChange() {
                // The IM binder may not be bound yet. Without this check the reset would throw, so
                // a change made before binding is not pushed to the connection.
                if (HTA.getInstance().getImBinder()!=null){
                    HTA.getInstance().getImBinder().getXMPPManger().initResetNoRecType();
                }
            }

            @Override
            public int getBitmapResId(int key) {
                if (msgTypeIntent == null) {
                    msgTypeIntent = new MsgTypeIntent();
                }
                return msgTypeIntent.getResByType(key);
            }
        });
        return msgRemindFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.msg_remind);
    }
}
