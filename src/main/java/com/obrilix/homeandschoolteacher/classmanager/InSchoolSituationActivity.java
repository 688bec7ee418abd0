/*
 * Hosts the in-school situation list screen. The toolbar shows the in_school_situation string, and
 * the content is an InSchoolSituationFragment that is given the StudentId and StudentPIC intent
 * extras as its arguments.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

/**
 * 进校情况
 * 
 */
public class InSchoolSituationActivity extends BlankActivity {

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.in_school_situation);
	}

	@Override
	protected Fragment getContentFragment() {
		InSchoolSituationFragment messageCenterFragment = new InSchoolSituationFragment();

		Bundle bundle = new Bundle();
		// The fragment reads StudentId from these arguments to build its request. An extra that is
		// absent from the Intent is passed on as null.
		bundle.putString("StudentId", getIntent().getStringExtra("StudentId"));
		bundle.putString("StudentPIC", getIntent().getStringExtra("StudentPIC"));
		messageCenterFragment.setArguments(bundle);

		return messageCenterFragment;
	}
}
