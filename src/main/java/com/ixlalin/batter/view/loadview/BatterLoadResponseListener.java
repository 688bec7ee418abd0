package com.ixlalin.batter.view.loadview;

import com.ixlalin.batter.base.BatterLoadingFragment;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.exception.VolleyError;

/**
 * Switches a BatterLoadingFragment to its content on an answer, to its retry text on a failure.
 */
public class BatterLoadResponseListener implements Response.Listener, Response.ErrorListener {
	private final BatterLoadingFragment fragment;

	public BatterLoadResponseListener(BatterLoadingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object response) {
		fragment.onResult(response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.showError();
	}

	public void showContent() {
		fragment.showContent();
	}
}
