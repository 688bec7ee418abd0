package com.ixlalin.batter.volley.toolbox;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters kept in insertion order, plus where and how they are sent.
 */
public abstract class RequestParem {

	private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

	public abstract int getRequestType();

	public abstract String getUrl();

	public abstract String getNameSpace();

	public abstract String getMethod();

	public abstract void setMapParem(Map<String, String> paramMap);

	public void put(String key, String value) {
		params.put(key, value);
	}

	public String get(String key) {
		return params.get(key);
	}

	public int size() {
		return params.size();
	}

	public List<String> keyList() {
		return new ArrayList<>(params.keySet());
	}

	/**
	 * Key for caching the answer: the class and the parameters, without touching getUrl().
	 */
	public String getCacheKey() {
		return getClass().getName() + params;
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
