// Small stand-in for xUtils 2 (com.lidroid.xutils): HTTP requests and downloads on a background thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class HttpUtils {

    /** Sends the body parameters as multipart/form-data; the result is the response body text. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        return start(new HttpHandler<T>(method, url, params, callBack, null, false, false));
    }

    /**
     * Downloads url into target. autoResume continues a partial file with a Range request; autoRename
     * renames the file to the name in the response's Content-Disposition header.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, callBack, target, autoResume, autoRename));
    }

    private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
        Thread thread = new Thread(handler, "xUtils-http");
        thread.setDaemon(true);
        thread.start();
        return handler;
    }
}
