/*
 * An activity shows the student password reset layout without a title bar. Close and cancel simply
 * finish it. Confirm shows a reset-success toast and then finishes.
 */
package com.obrilix.homeandschoolteacher.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.obrilix.homeandschoolteacher.R;

public class StudentPassWordFragmentDialog extends FragmentActivity implements View.OnClickListener {

	private ListView  lvclassmanagertype;
	private ImageButton sa_ib_close;
	/**
	 * btn_queding confirms and btn_quxiao cancels, as handled in onClick.
	 */
	private Button  btn_queding,btn_quxiao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_password_item);
		lvclassmanagertype=(ListView) findViewById(R.id.lvclassmanagertype);
		sa_ib_close=(ImageButton) findViewById(R.id.sa_ib_close);
		btn_queding=(Button) findViewById(R.id.btn_queding);
		btn_quxiao=(Button) findViewById(R.id.btn_quxiao);
		
		sa_ib_close.setOnClickListener(this);
		btn_quxiao.setOnClickListener(this);
		btn_queding.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sa_ib_close:
			finish();
			break;
		case R.id.btn_quxiao:
			finish();
			break;
		case R.id.btn_queding:
			// The toast uses the application context, so it stays visible after finish() closes
			// this activity.
			Toast toast = Toast.makeText(getApplicationContext(),
					getString(R.string.reset_success), Toast.LENGTH_SHORT);
			toast.show(); 
			finish();
			break;
		default:
			break;
		}
	}
	public void onStart() {
		super.onStart();

	}



}
