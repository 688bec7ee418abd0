// Small stand-in for xUtils 2 (com.lidroid.xutils): body parts and query string of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Parameters keep their order; a name may be added more than once (e.g. several files). */
public class RequestParams {
    final List<Map.Entry<String, Object>> bodyParams = new ArrayList<>();
    final List<Map.Entry<String, Object>> queryStringParams = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, file));
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
    }
}
