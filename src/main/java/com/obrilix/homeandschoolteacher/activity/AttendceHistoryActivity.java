/*
 * Hosts an AttendanceListFragment under the attendance list title and adds no logic of its own.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.classmanager.AttendanceListFragment;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

public class AttendceHistoryActivity extends BlankActivity 
{
	
	@Override
	protected Fragment getContentFragment() 
	{
		AttendanceListFragment messageCenterFragment =new AttendanceListFragment();
		return messageCenterFragment;
		
	}
	@Override
	protected String getToolBarTitle() 
	{
		return getString(R.string.attendance_list);
	}
	
}
