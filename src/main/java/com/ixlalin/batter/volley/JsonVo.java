package com.ixlalin.batter.volley;

/**
 * The server's answer: {"success": true|false, "results": ..., "msg": "..."}.
 */
public class JsonVo<T> {
	private boolean success;
	private T results;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public T getResults() {
		return results;
	}

	public String getMsg() {
		return msg;
	}
}
