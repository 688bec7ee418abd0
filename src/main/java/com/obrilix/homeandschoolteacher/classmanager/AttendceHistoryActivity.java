/*
 * Screen titled with the attendance-list string, whose content is an AttendanceListFragment. It
 * copies the student id and photo extras from its launching Intent into the fragment's arguments
 * under the same CM_C keys. The fragment reads those keys when it builds requests.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

public class AttendceHistoryActivity extends BlankActivity {

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.attendance_list);
	}

	@Override
	protected Fragment getContentFragment() {
		AttendanceListFragment messageCenterFragment = new AttendanceListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(CM_C.StudentId, getIntent().getStringExtra(CM_C.StudentId));
		bundle.putString(CM_C.StudentPIC, getIntent().getStringExtra(CM_C.StudentPIC));
		messageCenterFragment.setArguments(bundle);
		return messageCenterFragment;
	}
	
}
