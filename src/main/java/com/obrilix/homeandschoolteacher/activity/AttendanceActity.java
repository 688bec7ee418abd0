/*
 * Hosts AfterSchoolFragment for taking attendance, passing it the "TITLE" intent extra and, when a
 * current course is set, that course's class ID. The first menu item, relabelled as the store
 * action, asks the fragment to save; the completion callback shows a toast and closes the screen.
 * Going back plays a slide-out-to-bottom animation.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.AfterSchoolFragment;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;
import com.obrilix.homeandschoolteacher.common.RuntimeData;

public class AttendanceActity extends BlankActivity 
{

	 /**
	  * Assigned in getContentFragment; the menu handler uses it, so the fragment must have been
	  * created before a menu item is tapped.
	  */
	 AfterSchoolFragment afterSchoolFragment;
	@Override
	protected Fragment getContentFragment() 
	{
		
		afterSchoolFragment=new AfterSchoolFragment();
		Bundle  bundle =new Bundle ();
		bundle.putString("TITLE", getIntent().getStringExtra("TITLE"));
		// With no current course, no CLASS_ID argument is added.
		if(RuntimeData.getInstance().getCouseInfo() != null)
		{
			bundle.putString("CLASS_ID", RuntimeData.getInstance().getCouseInfo().getClassId());
		}
		afterSchoolFragment.setArguments(bundle);
		return afterSchoolFragment;
		
	}
	@Override
	protected String getToolBarTitle()
	{
		return getString(R.string.attendance);
	}
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		overridePendingTransition(0, R.anim.abc_slide_out_bottom);
	};
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.menu_model_item1:
			afterSchoolFragment.save(new Runnable() 
			{
				
				@Override
				public void run() 
				{
							toast(getString(R.string.do_success));
							AttendanceActity.this.finish();
				}
			});
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_model, menu);
		menu.getItem(0).setTitle(getText(R.string.cunchu));
		return super.onCreateOptionsMenu(menu);

	}
	
}
