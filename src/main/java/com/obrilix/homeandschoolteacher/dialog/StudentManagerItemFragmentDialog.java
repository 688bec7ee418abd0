/*
 * An activity shows the student manager layout, with a list and a close button, without a title
 * bar. In onCreate the list and the close button are found, and only the close button gets this
 * activity as its click listener.
 */
package com.obrilix.homeandschoolteacher.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obrilix.homeandschoolteacher.R;

public class StudentManagerItemFragmentDialog extends FragmentActivity implements View.OnClickListener {

	private ListView  lvclassmanagertype;
	private ImageButton sa_ib_close;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_manager_item);
		lvclassmanagertype=(ListView) findViewById(R.id.lvclassmanagertype);
		sa_ib_close=(ImageButton) findViewById(R.id.sa_ib_close);
		
		sa_ib_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sa_ib_close:
			break;
		default:
			break;
		}
	}
	public void onStart() {
		super.onStart();

	}

}
