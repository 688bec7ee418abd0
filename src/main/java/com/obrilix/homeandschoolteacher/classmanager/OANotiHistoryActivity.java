/*
 * Opens the notice history screen. The toolbar shows the history string, and the content is an
 * OANotiHistoryFragment given an empty argument Bundle, because that fragment builds its request
 * from the signed-in user.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

public class OANotiHistoryActivity extends BlankActivity {

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.history );
	}

	@Override
	protected Fragment getContentFragment() {
		OANotiHistoryFragment messageCenterFragment = new OANotiHistoryFragment();

		Bundle bundle = new Bundle();
	
		messageCenterFragment.setArguments(bundle);

		return messageCenterFragment;
	}

}
