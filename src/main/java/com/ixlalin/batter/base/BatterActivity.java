/*
 * Base activity: each setContentView variant calls super first so the layout exists, then injects
 * annotated fields from the decor view. Requests go through VolleyNet; only configs passed to
 * addRCTag are cancelled in onDestroy, which runs before super.onDestroy.
 */
package com.ixlalin.batter.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.ixlalin.batter.ioc.ViewInjector;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.net.VolleyNet;
import com.ixlalin.batter.volley.Request;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen: injects @ViewInject fields after each setContentView, sends requests and cancels
 * the ones it registered when it is destroyed.
 */
public abstract class BatterActivity extends AppCompatActivity {
	private final List<RequestConfig> rcTags = new ArrayList<>();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ViewInjector.inject(this, getWindow().getDecorView());
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		ViewInjector.inject(this, getWindow().getDecorView());
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		ViewInjector.inject(this, getWindow().getDecorView());
	}

	public void addRCTag(RequestConfig rc) {
		// askResult registers nothing here; a config is cancelled on destroy only if it was added
		// through this method.
		rcTags.add(rc);
	}

	public Request askResult(RequestConfig rc) {
		return askResult(rc, null);
	}

	public Request askResult(RequestConfig rc, Response.Listener listener) {
		return VolleyNet.getInstance(this).askResult(this, rc, listener);
	}

	public Request askResult(RequestConfig rc, Response.Listener listener, boolean showProgressBar) {
		// Sets the flag on the caller's config itself, so it stays set for later sends of the same
		// rc.
		rc.setShowProgressBar(showProgressBar);
		return askResult(rc, listener);
	}

	@Override
	protected void onDestroy() {
		for (RequestConfig rc : rcTags) {
			VolleyNet.getInstance(this).cancelRequest(rc);
		}
		super.onDestroy();
	}
}
