// Small stand-in for xUtils 2 (com.lidroid.xutils): the result of a request (body text or downloaded file).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
