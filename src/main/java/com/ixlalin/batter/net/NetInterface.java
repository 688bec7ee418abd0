package com.ixlalin.batter.net;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.volley.Request;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.toolbox.RequestParam;
import com.ixlalin.batter.volley.toolbox.RequestParem;

/**
 * The app's HTTP client. A TypeToken of JsonVo&lt;X&gt; delivers getResults() to the listener; a
 * failure runs the config's error action, or shows its error message (else the server's message).
 */
public interface NetInterface {

	Request askResult(RequestConfig rc, Response.Listener listener);

	Request askResult(FragmentActivity context, RequestConfig rc, Response.Listener listener);

	Request askResult(FragmentActivity context, RequestParam param, TypeToken<?> typeToken, Response.Listener listener);

	Request askResultNoProgressDialog(RequestParem param, TypeToken<?> typeToken, Response.Listener listener);

	<T> Request doRequestWithGson(Activity context, RequestParam param, Class<T> cls, Response.Listener<T> listener,
			Response.ErrorListener errorListener, boolean showProgressBar);

	void cancelRequest(RequestConfig rc);
}
