// Small stand-in for xUtils 2 (com.lidroid.xutils): one running request; callbacks are posted to the main looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpHandler<T> implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private long lastProgress;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack,
                       String target, boolean autoResume, boolean autoRename) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
    }

    /** Stops the transfer; no further callback runs. */
    public void cancel() {
        // Nothing tells the callback about the cancel, because RequestCallBack in this stub has no
        // onCancelled. In xUtils 2, cancelling a handler calls the callback's onCancelled.
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        post(callBack::onStart);
        try {
            final T result = (T) (target == null ? request() : download());
            post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
        } catch (HttpException e) {
            post(() -> callBack.onFailure(e, e.getMessage()));
        } catch (IOException e) {
            post(() -> callBack.onFailure(new HttpException(e.toString()), e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection open(String address) throws IOException {
        connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod(method.name());
        return connection;
    }

    private void check(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code >= 300) {
            throw new HttpException(code + " " + conn.getResponseMessage());
        }
    }

    /** Sends the query string and the multipart body; returns the response body text. */
    private String request() throws IOException, HttpException {
        StringBuilder address = new StringBuilder(url);
        String sep = url.contains("?") ? "&" : "?";
        for (Map.Entry<String, Object> e : params.queryStringParams) {
            address.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            sep = "&";
        }
        HttpURLConnection conn = open(address.toString());
        String boundary = "----xUtilsBoundary" + System.currentTimeMillis();
        List<Object> parts = new ArrayList<>();
        long total = 0;
        for (Map.Entry<String, Object> e : params.bodyParams) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
            if (e.getValue() instanceof File) {
                head += "; filename=\"" + ((File) e.getValue()).getName() + "\"\r\nContent-Type: application/octet-stream";
                parts.add((head + "\r\n\r\n").getBytes("UTF-8"));
                parts.add(e.getValue());
            } else {
                head += "\r\n\r\n" + e.getValue();
                parts.add(head.getBytes("UTF-8"));
            }
            parts.add("\r\n".getBytes("UTF-8"));
        }
        parts.add(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        for (Object part : parts) {
            total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
        }
        // A multipart body is written for every request, GET included, even when no file was
        // added. xUtils 2 sends no body for GET and sends a URL-encoded form when a request has
        // body parameters but no file.
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(total);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        long current = 0;
        try (OutputStream out = conn.getOutputStream()) {
            for (Object part : parts) {
                if (part instanceof File) {
                    try (InputStream in = new FileInputStream((File) part)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            current += n;
                            progress(total, current, true);
                        }
                    }
                } else {
                    out.write((byte[]) part);
                    current += ((byte[]) part).length;
                }
            }
        }
        check(conn);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
        }
        return body.toString("UTF-8");
    }

    private File download() throws IOException, HttpException {
        File file = new File(target);
        file.getParentFile().mkdirs();
        long start = autoResume && file.exists() ? file.length() : 0;
        HttpURLConnection conn = open(url);
        if (start > 0) {
            conn.setRequestProperty("Range", "bytes=" + start + "-");
        }
        check(conn);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
            start = 0;
        }
        long length = conn.getContentLength();
        long total = length < 0 ? -1 : start + length;
        long current = start;
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, start > 0)) {
            byte[] buf = new byte[8192];
            for (int n; !cancelled && (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                current += n;
                progress(total, current, false);
            }
        }
        String disposition = conn.getHeaderField("Content-Disposition");
        int i = disposition == null ? -1 : disposition.indexOf("filename=");
        if (autoRename && i >= 0) {
            String name = disposition.substring(i + 9).replace("\"", "").trim();
            File renamed = new File(file.getParent(), name);
            while (renamed.exists()) {
                renamed = new File(file.getParent(), System.currentTimeMillis() + name);
            }
            if (file.renameTo(renamed)) {
                file = renamed;
            }
        }
        return file;
    }

    /** Reports progress at most every 100 ms, and always at the end. */
    private void progress(final long total, final long current, final boolean isUploading) {
        long now = System.currentTimeMillis();
        if (current == total || now - lastProgress >= 100) {
            lastProgress = now;
            post(() -> callBack.onLoading(total, current, isUploading));
        }
    }

    private void post(final Runnable r) {
        MAIN.post(() -> {
            if (!cancelled) {
                r.run();
            }
        });
    }
}
