package com.ixlalin.batter.volley;

/**
 * A request in flight; cancelling it drops its answer.
 */
public class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private volatile boolean canceled;

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
