/*
 * Singleton network client. Each call creates a Request handle and runs fetch on a pooled
 * background thread, and the outcome is posted to the main looper, where a cancelled handle drops
 * it. send serves the RequestConfig calls: it unwraps JsonVo answers into their results or a
 * server message, then routes a failure to the config's error action or a toast, and also to the
 * listener if it implements ErrorListener. doRequestWithGson skips JsonVo handling and parses
 * straight into the given class.
 */
package com.ixlalin.batter.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.utils.ProgressDialogUtil;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Request;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.exception.VolleyError;
import com.ixlalin.batter.volley.toolbox.RequestParam;
import com.ixlalin.batter.volley.toolbox.RequestParem;
import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * NetInterface on HttpURLConnection: requests run on a background pool, answers are parsed with
 * Gson and delivered on the main thread.
 */
public class VolleyNet implements NetInterface {
	/**
	 * Created lazily under the synchronized getInstance. Only the first caller's context is used,
	 * and later context arguments are ignored.
	 */
	private static VolleyNet instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A cached pool creates threads as needed with no upper bound, so each concurrent request gets
	 * its own thread.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Gson gson = new Gson();

	private VolleyNet(Context context) {
		// Keeps the application context, which the failure toasts use, so the singleton does not
		// hold on to the calling activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized NetInterface getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyNet(context);
		}
		return instance;
	}

	@Override
	public Request askResult(RequestConfig rc, Response.Listener listener) {
		return send(null, rc, listener);
	}

	@Override
	public Request askResult(FragmentActivity context, RequestConfig rc, Response.Listener listener) {
		return send(context, rc, listener);
	}

	@Override
	public Request askResult(FragmentActivity context, RequestParam param, TypeToken<?> typeToken,
			Response.Listener listener) {
		// This overload always asks for a progress dialog. send still shows it only when the
		// activity is not finishing.
		return send(context, new RequestConfig(true).setRequestParem(param).setTypeToken(typeToken), listener);
	}

	@Override
	public Request askResultNoProgressDialog(RequestParem param, TypeToken<?> typeToken, Response.Listener listener) {
		// With no activity, no progress dialog can be shown.
		return send(null, new RequestConfig(param, typeToken), listener);
	}

	@Override
	public <T> Request doRequestWithGson(Activity context, final RequestParam param, final Class<T> cls,
			final Response.Listener<T> listener, final Response.ErrorListener errorListener, boolean showProgressBar) {
		final Request request = new Request();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Network errors, HTTP codes of 400 and above, and malformed JSON all land in
					// the catch below.
					final T data = gson.fromJson(fetch(param), cls);
					post(request, new Runnable() {
						@Override
						public void run() {
							listener.onResponse(data);
						}
					});
				} catch (final Exception e) {
					// The error listener is optional. When it is null, a failure reaches no
					// callback at all.
					post(request, new Runnable() {
						@Override
						public void run() {
							if (errorListener != null) {
								errorListener.onErrorResponse(new VolleyError(e.toString()));
							}
						}
					});
				}
			}
		});
		return request;
	}

	@Override
	public void cancelRequest(RequestConfig rc) {
		// request is null when the config was never sent, so this does nothing then.
		if (rc.request != null) {
			rc.request.cancel();
		}
	}

	private Request send(FragmentActivity activity, final RequestConfig rc, final Response.Listener listener) {
		final Request request = new Request();
		// Stored before any work starts, so cancelRequest works even while the fetch is still
		// running.
		rc.request = request;
		// The dialog cancels request when the user cancels it, and the post below then drops the
		// result.
		final ProgressDialogUtil pdu = activity != null && rc.isShowProgressBar() && !activity.isFinishing()
				? new ProgressDialogUtil(activity, rc.getProgressMsg(), request) : null;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Object data = null;
				String error = null;
				try {
					String body = fetch(rc.getRequestParem());
					rc.setRawResponseStr(body);
					// Without a token the body is parsed as a plain JsonVo. With a token whose
					// type is not a JsonVo, the parsed object is delivered as it is.
					Type type = rc.getTypeToken() == null ? JsonVo.class : rc.getTypeToken().getType();
					Object parsed = gson.fromJson(body, type);
					if (parsed instanceof JsonVo) {
						JsonVo vo = (JsonVo) parsed;
						if (vo.isSuccess()) {
							data = vo.getResults();
						} else {
							// An unsuccessful JsonVo with an empty message gives the error text
							// "request failed".
							error = TextUtils.isEmpty(vo.getMsg()) ? "request failed" : vo.getMsg();
						}
					} else {
						data = parsed;
					}
				} catch (Exception e) {
					LogUtils.e("request failed: " + e);
					// The exception text becomes the error text. For example, a 404 response
					// yields the text of a VolleyError built from "HTTP 404".
					error = e.toString();
				}
				final Object result = data;
				final String errorText = error;
				// Everything below runs on the main thread, in the order the posts arrive.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Dismissed before the cancel check, so a cancelled request still closes
						// its dialog.
						if (pdu != null) {
							pdu.dimiss();
						}
						if (request.isCanceled()) {
							return;
						}
						// A null errorText marks success, even when the delivered result itself is
						// null.
						if (errorText == null) {
							rc.callBack(result);
							if (listener != null) {
								listener.onResponse(result);
							}
							return;
						}
						rc.setServerMsg(errorText);
						if (rc.getErrorAction() != null) {
							rc.getErrorAction().run();
						} else {
							// The toast shows the config's own errorMsg when one is set, otherwise
							// the server or exception text.
							Toast.makeText(context, rc.getErrorMsg() != null ? rc.getErrorMsg() : errorText,
									Toast.LENGTH_SHORT).show();
						}
						// Runs after the error action or toast, and only for listeners that also
						// implement ErrorListener.
						if (listener instanceof Response.ErrorListener) {
							((Response.ErrorListener) listener).onErrorResponse(new VolleyError(errorText));
						}
					}
				});
			}
		});
		return request;
	}

	/**
	 * The cancel state is checked when the action runs on the main thread, not when it is posted,
	 * so a cancel made in between still takes effect.
	 */
	private void post(final Request request, final Runnable action) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!request.isCanceled()) {
					action.run();
				}
			}
		});
	}

	/**
	 * GET sends the parameters in the URL (getUrl() adds them, once); POST sends them form-encoded.
	 */
	private String fetch(RequestParem param) throws Exception {
		// Connect timeout is 15 s and read timeout is 30 s. Any method other than POST keeps the
		// connection's default GET.
		HttpURLConnection conn = (HttpURLConnection) new URL(param.getUrl()).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (param.getRequestType() == Request.Method.POST) {
			StringBuilder body = new StringBuilder();
			for (String key : param.keyList()) {
				String value = param.get(key);
				// Each key and value is URL-encoded and joined with "&". For example, a="x y" and
				// b=null give "a=x+y&b=".
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		}
		InputStream in = null;
		try {
			int code = conn.getResponseCode();
			// Codes of 400 and above throw before the body is read, so error pages are never
			// parsed.
			if (code >= 400) {
				throw new VolleyError("HTTP " + code);
			}
			in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Reads into an 8 KB buffer until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			// Always decoded as UTF-8, whatever charset the response declares.
			return bytes.toString("UTF-8");
		} finally {
			if (in != null) {
				in.close();
			}
			// Disconnects in finally, so the connection is released on both success and failure.
			conn.disconnect();
		}
	}
}
