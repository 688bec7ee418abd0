/*
 * The constructor shows the dialog immediately, so it must be built on the main thread with a live
 * activity context. A null request makes cancelling only close the dialog.
 */
package com.ixlalin.batter.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixlalin.batter.volley.Request;

/**
 * A progress dialog bound to a request: cancelling the dialog cancels the request.
 */
public class ProgressDialogUtil {
	private ProgressDialog dialog;

	public ProgressDialogUtil(Context context, String msg, final Request request) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (request != null) {
					request.cancel();
				}
			}
		});
		dialog.show();
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void dimiss() {
		// The isShowing guard makes a second dimiss, or one after the user cancelled, do nothing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
