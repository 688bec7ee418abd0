package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * What the server sends back. Most endpoints answer the platform's envelope
 * {"success":true|false,"results":...,"msg":"..."}; an endpoint may also return any other
 * object, which SchoolServer wraps with ok(object).
 */
public class Answer {

    /** Thrown anywhere in an endpoint to answer success=false with this message. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Answer(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** {"success":true,"results":results} (results may be null). */
    public static Answer ok(Object results) {
        return ok(results, null);
    }

    public static Answer ok(Object results, String msg) {
        return envelope(true, results, msg);
    }

    /** {"success":false,"msg":msg}. */
    public static Answer fail(String msg) {
        return envelope(false, null, msg);
    }

    /** A plain JSON body without the envelope (for calls that do not read a JsonVo). */
    public static Answer raw(Object json) {
        return text(200, "application/json;charset=UTF-8", Store.GSON.toJson(toTree(json)));
    }

    public static Answer html(String html) {
        return text(200, "text/html;charset=UTF-8", html);
    }

    public static Answer bytes(String contentType, byte[] data) {
        return new Answer(200, contentType, data);
    }

    static Answer notFound(String path) {
        Answer a = envelope(false, null, "no such endpoint: " + path);
        return new Answer(404, a.contentType, a.body);
    }

    private static Answer envelope(boolean success, Object results, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        if (results != null) {
            o.add("results", toTree(results));
        }
        if (msg != null) {
            o.addProperty("msg", msg);
        }
        return text(200, "application/json;charset=UTF-8", Store.GSON.toJson(o));
    }

    private static JsonElement toTree(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : Store.GSON.toJsonTree(o);
    }

    private static Answer text(int status, String type, String s) {
        return new Answer(status, type, s.getBytes(StandardCharsets.UTF_8));
    }
}
