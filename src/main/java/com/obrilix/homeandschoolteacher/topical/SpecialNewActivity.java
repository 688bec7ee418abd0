/*
 * Hosts a SpecialNewFragment in the BlankActivity frame and titles its toolbar with
 * topical_topical; each getContentFragment call builds a fresh fragment.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

public class SpecialNewActivity extends BlankActivity{
	@Override
	protected Fragment getContentFragment() {
		SpecialNewFragment newFragment = new SpecialNewFragment();
		return newFragment;
	}

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.topical_topical);
	}

}
