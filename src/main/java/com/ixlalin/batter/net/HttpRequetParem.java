/*
 * Carries request parameters for an HTTP call by extending RequestParam with a URL and a numeric
 * request type. Parameters go into the inherited store through put or setMapParem; for type 0,
 * getUrl encodes them as a query string onto the stored URL.
 */
package com.ixlalin.batter.net;

import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.volley.toolbox.RequestParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 
 * 参数构造类
 */
public class HttpRequetParem extends RequestParam {

	private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
	private String url="";
	/**
	 * Fixed per instance; getUrl treats only 0 as a query-string request.
	 */
	private final int requestType;

	public HttpRequetParem(String url) {
		super();
		// 1: POST
		this.requestType = 1;
		this.url = url;
	}

	public HttpRequetParem(int requestType, String url) {
		super();
		this.requestType = requestType;
		this.url = url;
	}

	/* (non-Javadoc)
	 * @see com.ixlalin.batter.volley.toolbox.RequestParem#getRequestType()
	 */
	@Override
	public int getRequestType() {
		return this.requestType;
	}

	
	
	@Override
	public String getUrl() {
		// 0: GET, parameters are appended to the query string
		if(this.requestType==0)
		{
			// With no parameters the URL stays unchanged, so no bare "?" is added.
			if(size()!=0)
			{
				url+="?";
				for (String key : keyList())
				{
	                try {
						// Key and value are each URL-encoded as UTF-8 and appended to the url
						// field itself.
						url+=URLEncoder.encode(key, DEFAULT_PARAMS_ENCODING)+"="+URLEncoder.encode(get(key), DEFAULT_PARAMS_ENCODING)+"&";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
	            }
				// Drops the trailing ampersand, e.g. "/x?a=1&b=2&" becomes "/x?a=1&b=2".
				url = url.substring(0, url.length()-1);
			}
		}
		LogUtils.i("HttpRequestParem last Url:"+url);
		return url;
	}

	/* (non-Javadoc)
	 * @see com.ixlalin.batter.volley.toolbox.RequestParem#getNameSpace()
	 */
	@Override
	public final String getNameSpace() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ixlalin.batter.volley.toolbox.RequestParem#getMethod()
	 */
	@Override
	public final String getMethod() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ixlalin.batter.volley.toolbox.RequestParem#setMapParem(java.util.Map)
	 */
	@Override
	public void setMapParem(Map<String, String> paramMap) {
		// Copies each entry into the inherited parameter store one key at a time.
		for (String key : paramMap.keySet()) {
			put(key, paramMap.get(key));
		}
	}

}
