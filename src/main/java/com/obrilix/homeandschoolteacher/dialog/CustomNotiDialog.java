/*
 * Shows a message dialog with a single confirm button through static show helpers. Those helpers
 * reuse or replace a shared instance, set its message and error flag, and add it with a
 * transaction that tolerates state loss. The message and flag are only read in onCreateView, so
 * they must be set before the dialog is added.
 */
package com.obrilix.homeandschoolteacher.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.lidroid.xutils.util.LogUtils;

public class CustomNotiDialog extends DialogFragment{
	TextView tv;
	private boolean showErrorMsg = false;
	private String message;
	private Button posBtn;
	/**
	 * Reused by show calls while it is not shown; a call while it is shown makes a new one.
	 */
	private static CustomNotiDialog customNotiDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_noti_dialog, null, false);
		tv = (TextView) view.findViewById(R.id.ccd_message);
		posBtn = (Button) view.findViewById(R.id.ccd_btn_confirm);
		posBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The error flag only turns the text red. Otherwise the layout's own text color stays.
		if(showErrorMsg)
			tv.setTextColor(android.graphics.Color.RED);
		// A null or empty message is replaced by the sure_qiestion_mask string, and that string is
		// written back into the field.
		if(TextUtils.isEmpty(message)){
			message = getString(R.string.sure_qiestion_mask);
		}
		tv.setText(message);
		// The title feature is requested here, in onCreateView, before the dialog's content is
		// set.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCancelable(true);
		
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}
	
	public static void show(String message, boolean isShowError, FragmentManager fragmentManager){
		// An instance that is already attached cannot be added again, so a fresh one replaces the
		// shared reference.
		if(customNotiDialog == null || customNotiDialog.isAdded())
			customNotiDialog = new CustomNotiDialog();
		customNotiDialog.setMessage(message);
		customNotiDialog.setShowErrorMsg(isShowError);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(customNotiDialog, "customNotiDialog");
		LogUtils.i("commitAllowingStateLoss");
		// commitAllowingStateLoss avoids an IllegalStateException when called after the activity
		// has saved its state, but then the dialog can be missing after a restore.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * Shows the message in the normal text color.
	 */
	public static void show(String message, FragmentManager fragmentManager){
		show(message,false,fragmentManager);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public boolean isShowErrorMsg() {
		return showErrorMsg;
	}

	public void setShowErrorMsg(boolean showErrorMsg) {
		this.showErrorMsg = showErrorMsg;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
