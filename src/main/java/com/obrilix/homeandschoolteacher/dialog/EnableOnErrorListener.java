package com.obrilix.homeandschoolteacher.dialog;

import android.view.View;

import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.exception.VolleyError;

/**
 * Enables a dialog's send button again when its request fails, so it can be resent.
 */
abstract class EnableOnErrorListener<T> implements Response.Listener<T>, Response.ErrorListener {
	private final View button;

	EnableOnErrorListener(View button) {
		this.button = button;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		button.setEnabled(true);
	}
}
