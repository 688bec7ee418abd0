/*
 * Message center screen: each getContentFragment call returns a new MessageCenterFragment for the
 * BlankActivity host, and the toolbar title is the message center string.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.MessageCenterFragment;

public class MessageListActivity extends BlankActivity {
	
	@Override
	protected Fragment getContentFragment() {
		MessageCenterFragment messageCenterFragment = new MessageCenterFragment();
		return messageCenterFragment;
	}

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.message_center);
	}
}
