/*
 * Mutable holder that the network client reads and writes back to. The caller fills in the
 * parameters, type token, progress settings and error settings through the constructors or the
 * chaining setters. VolleyNet.send then stores the Request handle, the raw body and, on failure,
 * the error text through the package-private members. Because of that shared state, one config
 * should back only one request in flight at a time.
 */
package com.ixlalin.batter.net;

import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.volley.Request;
import com.ixlalin.batter.volley.toolbox.RequestParem;

/**
 * One request: its parameters, the type its answer is parsed into, and what to do on failure.
 * callBack receives the delivered data before the listener does.
 */
public class RequestConfig<T> {
	private RequestParem requestParem;
	private TypeToken<?> typeToken;
	private boolean showProgressBar;
	/**
	 * Empty by default. Only the five-argument constructors change it, and there is no setter.
	 */
	private String progressMsg = "";
	/**
	 * When set, this replaces the error text in the failure toast. It has no effect when an
	 * errorAction is present.
	 */
	private String errorMsg;
	/**
	 * On failure this takes precedence: it runs on the main thread instead of the toast.
	 */
	private Runnable errorAction;
	/**
	 * Holds the error text, written just before the error action runs, so the action can read it
	 * through getServerMsg. It is not cleared on a later success.
	 */
	private String serverMsg;
	private String rawResponseStr;
	private Object tag;
	/**
	 * Set by send as soon as the request starts, so cancelRequest can reach it. It stays null
	 * until the config is sent and is overwritten if the config is sent again.
	 */
	Request request;

	public RequestConfig() {
	}

	public RequestConfig(boolean showProgressBar) {
		this.showProgressBar = showProgressBar;
	}

	public RequestConfig(RequestParem requestParem, TypeToken<?> typeToken) {
		this.requestParem = requestParem;
		this.typeToken = typeToken;
	}

	public RequestConfig(boolean showProgressBar, String progressMsg, String errorMsg, RequestParem requestParem,
			TypeToken<?> typeToken) {
		this(requestParem, typeToken);
		this.showProgressBar = showProgressBar;
		this.progressMsg = progressMsg;
		this.errorMsg = errorMsg;
	}

	public RequestConfig(boolean showProgressBar, String progressMsg, Runnable errorAction, RequestParem requestParem,
			TypeToken<?> typeToken) {
		this(requestParem, typeToken);
		this.showProgressBar = showProgressBar;
		this.progressMsg = progressMsg;
		this.errorAction = errorAction;
	}

	/**
	 * Hook for subclasses that does nothing here. send calls it on the main thread with the
	 * delivered data, before the listener, only on success and only if the request was not
	 * cancelled.
	 */
	public void callBack(T data) {
	}

	public RequestConfig<T> setRequestParem(RequestParem requestParem) {
		this.requestParem = requestParem;
		return this;
	}

	public RequestParem getRequestParem() {
		return requestParem;
	}

	public RequestConfig<T> setTypeToken(TypeToken<?> typeToken) {
		this.typeToken = typeToken;
		return this;
	}

	/**
	 * Returns the raw token type. A null token makes send parse the answer as a plain JsonVo.
	 */
	public TypeToken getTypeToken() {
		return typeToken;
	}

	public RequestConfig<T> setShowProgressBar(boolean showProgressBar) {
		this.showProgressBar = showProgressBar;
		return this;
	}

	public boolean isShowProgressBar() {
		return showProgressBar;
	}

	public String getProgressMsg() {
		return progressMsg;
	}

	public RequestConfig<T> setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
		return this;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public RequestConfig<T> setErrorAction(Runnable errorAction) {
		this.errorAction = errorAction;
		return this;
	}

	public Runnable getErrorAction() {
		return errorAction;
	}

	public String getServerMsg() {
		return serverMsg;
	}

	void setServerMsg(String serverMsg) {
		this.serverMsg = serverMsg;
	}

	public String getRawResponseStr() {
		return rawResponseStr;
	}

	void setRawResponseStr(String rawResponseStr) {
		this.rawResponseStr = rawResponseStr;
	}

	public RequestConfig<T> setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public Object getTag() {
		return tag;
	}
}
