/*
 * Hosts a StandardAnswerFragment under the standard-answer title, passing the intent's
 * MC.SAA_PS_UID string into the fragment's arguments.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

public class StandardAnswerActivity extends BlankActivity {

	@Override
	protected Fragment getContentFragment() {
		StandardAnswerFragment standardAnswerFragment = new StandardAnswerFragment();
		Bundle bundle = new Bundle();
		// The fragment's getCommonAdapter reads this same key back; if the intent lacks it, the
		// fragment gets null.
		bundle.putString(MC.SAA_PS_UID, getIntent().getStringExtra(MC.SAA_PS_UID));
		standardAnswerFragment.setArguments(bundle);
		return standardAnswerFragment;
	}

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.mm_standard_answer);
	}
}
