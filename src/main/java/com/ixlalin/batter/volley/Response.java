package com.ixlalin.batter.volley;

import com.ixlalin.batter.volley.exception.VolleyError;

public class Response<T> {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
