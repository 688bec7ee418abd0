/*
 * Opens the parent management screen for one student. The toolbar uses the parent_code string, and
 * ParentManagerFragment receives the StudentId intent extra so it can request the parents bound to
 * that student.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

public class ParentManagerActivity extends BlankActivity {

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.parent_code);
	}

	@Override
	protected Fragment getContentFragment() {
		ParentManagerFragment messageCenterFragment = new ParentManagerFragment();

		Bundle bundle = new Bundle();
		bundle.putString("StudentId", getIntent().getStringExtra("StudentId"));
		messageCenterFragment.setArguments(bundle);

		return messageCenterFragment;
	}

}
