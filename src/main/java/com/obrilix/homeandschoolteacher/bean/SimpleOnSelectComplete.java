/*
 * Selection callback that writes the chosen string into a given TextView and reports the
 * activity's content view as its root view.
 */
package com.obrilix.homeandschoolteacher.bean;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.common.interp.OnSelectComplete;

public class SimpleOnSelectComplete implements OnSelectComplete<String> {
	private final TextView tv;
	private Activity      activity;

	public SimpleOnSelectComplete(TextView tv, Activity activity) {
		this.tv = tv;
		this.activity = activity;
	}

	@Override
	public void onChoose(String result) {
		tv.setText(result);
	}

	@Override
	public View getRootView() {
		// The decor view's first child is the top of the activity's own layout.
		return ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
	}
}
