package com.ixlalin.batter.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixlalin.batter.ioc.ViewInjector;

import java.util.UUID;

/**
 * Base fragment: the view of getLayoutId() is inflated and injected once, then initData() runs;
 * onCreateViewEnd() runs each time the view is handed out.
 */
public class BatterFragment extends Fragment {
	protected View cacheView;
	protected LayoutInflater inflater;
	/** The token last handed out by getToken(), or null. */
	protected String uid;

	protected int getLayoutId() {
		return 0;
	}

	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}

	protected void initData() {
	}

	protected void onCreateViewEnd() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (cacheView == null) {
			this.inflater = inflater;
			cacheView = initView(inflater, container, savedInstanceState);
			ViewInjector.inject(this, cacheView);
			initData();
		} else if (cacheView.getParent() != null) {
			((ViewGroup) cacheView.getParent()).removeView(cacheView);
		}
		onCreateViewEnd();
		return cacheView;
	}

	/**
	 * A new token for a screen this fragment opens (extra "REFRESH_TOKEN"); that screen caches it in
	 * RuntimeData when this fragment should reload. Kept in uid.
	 */
	public String getToken() {
		uid = UUID.randomUUID().toString();
		return uid;
	}

	public View getRV() {
		return cacheView;
	}

	public void toast(int resId) {
		toast(getString(resId));
	}

	public void toast(final String msg) {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
