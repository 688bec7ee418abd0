package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as the endpoints see it: path ("/" runs collapsed), the parameters of the query
 * string, form body and multipart text parts (keys exactly as sent, trailing spaces included),
 * and the multipart file parts.
 */
public class Request {

    /** One uploaded file part. */
    public static class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String field, String fileName, String contentType, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final String path;
    /** "http://host:port/" as the client addressed this server. */
    public final String base;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Upload> uploads = new ArrayList<>();
    /** Body text when it was neither a form nor multipart (e.g. JSON). */
    public String body;

    Request(String method, String path, String base) {
        this.method = method;
        this.path = path;
        this.base = base;
    }

    /** The parameter, or null when it was not sent. */
    public String param(String key) {
        return params.get(key);
    }

    /** The parameter, or def when it was not sent or is empty. */
    public String param(String key, String def) {
        String v = params.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String key, int def) {
        String v = param(key, null);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Answer.Fail("bad number for " + key + ": " + v);
        }
    }

    /** The parameter; answers success=false "missing <key>" when it was not sent or is empty. */
    public String need(String key) {
        String v = param(key, null);
        if (v == null) {
            throw new Answer.Fail("missing " + key.trim());
        }
        return v;
    }

    /** The parameter parsed as JSON (e.g. userJson, filesJson); null when not sent. */
    public JsonElement json(String key) {
        String v = param(key, null);
        if (v == null) {
            return null;
        }
        try {
            return JsonParser.parseString(v);
        } catch (RuntimeException e) {
            throw new Answer.Fail("bad json in " + key.trim());
        }
    }

    /** The parameter as a JSON array; answers success=false "missing <key>" when it was not sent or is no array. */
    public JsonArray array(String key) {
        JsonElement e = json(key);
        if (e == null || !e.isJsonArray()) {
            throw new Answer.Fail("missing " + key.trim());
        }
        return e.getAsJsonArray();
    }

    /** The file parts sent under field (all of them when field is null). */
    public List<Upload> uploads(String field) {
        if (field == null) {
            return Collections.unmodifiableList(uploads);
        }
        List<Upload> r = new ArrayList<>();
        for (Upload u : uploads) {
            if (field.equals(u.field)) {
                r.add(u);
            }
        }
        return r;
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params.keySet();
    }
}
