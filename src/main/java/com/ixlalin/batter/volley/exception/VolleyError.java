package com.ixlalin.batter.volley.exception;

public class VolleyError extends Exception {
	public VolleyError(String message) {
		super(message);
	}
}
