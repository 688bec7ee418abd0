/*
 * Hosts ViewTeacherEvaluateFragment as its only content. It logs the recordId and userType extras,
 * which the fragment reads from this same intent.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;
import com.lidroid.xutils.util.LogUtils;

public class ViewTeacherEvaluateActivity extends BlankActivity {
	ViewTeacherEvaluateFragment viewTeacherEvaluateFragment;
	@Override
	protected Fragment getContentFragment() {
		viewTeacherEvaluateFragment=new ViewTeacherEvaluateFragment();
		LogUtils.i("recordId:"+getIntent().getStringExtra("recordId"));
		LogUtils.i("userType:"+getIntent().getStringExtra("userType"));
		return viewTeacherEvaluateFragment;
	}

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.view_teacher_evaluate);
	}
}
