/*
 * Builds the cache key from the URL given at construction, followed by the parent class's own key.
 */
package com.ixlalin.batter.net;

/**
 * Newer spelling of HttpRequetParem.
 */
public class HttpRequetParam extends HttpRequetParem {

	private final String baseUrl;

	public HttpRequetParam(int requestType, String url) {
		super(requestType, url);
		baseUrl = url;
	}

	@Override
	public String getCacheKey() {
		return baseUrl + super.getCacheKey();
	}
}
