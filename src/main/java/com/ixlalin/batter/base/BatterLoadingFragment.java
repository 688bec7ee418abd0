package com.ixlalin.batter.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlalin.batter.view.loadview.BatterLoadResponseListener;
import com.obrilix.homeandschoolteacher.R;

/**
 * A fragment whose content shows once its data has arrived: loading first, then the content, or
 * a failure text that retries when tapped.
 */
public abstract class BatterLoadingFragment extends BatterFragment {
	protected BatterLoadResponseListener responseListner = new BatterLoadResponseListener(this);
	private View content;
	private ProgressBar loading;
	private TextView error;

	protected abstract void requestData(BatterLoadResponseListener responseListner);

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(inflater.getContext());
		frame.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		content = super.initView(inflater, frame, savedInstanceState);
		frame.addView(content);
		loading = new ProgressBar(inflater.getContext());
		frame.addView(loading, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		error = new TextView(inflater.getContext());
		error.setText(R.string.batter_load_fail);
		error.setGravity(Gravity.CENTER);
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				requestData(responseListner);
			}
		});
		frame.addView(error, new FrameLayout.LayoutParams(-1, -1));
		showLoading();
		return frame;
	}

	/**
	 * The first request goes out once the view exists, whatever onCreateViewEnd a subclass has.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestData(responseListner);
	}

	/**
	 * Whether an answer counts as loaded; the content shows only then, else the retry text.
	 */
	protected boolean requestSuccess(String result) {
		return true;
	}

	public void onResult(Object response) {
		if (requestSuccess(String.valueOf(response))) {
			showContent();
		} else {
			showError();
		}
	}

	public void showLoading() {
		show(View.INVISIBLE, View.VISIBLE, View.GONE);
	}

	public void showContent() {
		show(View.VISIBLE, View.GONE, View.GONE);
	}

	public void showError() {
		show(View.INVISIBLE, View.GONE, View.VISIBLE);
	}

	private void show(int contentVisibility, int loadingVisibility, int errorVisibility) {
		content.setVisibility(contentVisibility);
		loading.setVisibility(loadingVisibility);
		error.setVisibility(errorVisibility);
	}
}
