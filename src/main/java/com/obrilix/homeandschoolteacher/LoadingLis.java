/*
 * Hooks for request loading start, loading end, and a completed save.
 */
package com.obrilix.homeandschoolteacher;

import com.ixlalin.batter.volley.Request;

public interface LoadingLis {
	public void onLoading(Request request);
	public void endLoading();
	public void onSaveSuccess();
}
