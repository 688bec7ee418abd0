package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Predicate;

/**
 * The server's data: a JSON tree loaded from school.json, whose top-level arrays ("users",
 * "classes", "leaves", ...) hold the records, plus the uploaded files' bytes. Everything stays in
 * memory. SchoolServer runs one request at a time, so endpoints need no locking.
 */
public class Store {

    public static final Gson GSON = new GsonBuilder().create();

    /** Bytes of one stored file. */
    public static class StoredFile {
        public final String contentType;
        public final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final JsonObject root;
    private long seq = 1000;
    private final Map<String, StoredFile> files = new HashMap<>();

    public Store(JsonObject root) {
        this.root = root;
    }

    public static Store load(String path) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    public JsonObject root() {
        return root;
    }

    /** The top-level array name (created empty when school.json has none). */
    public JsonArray list(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            root.add(name, e);
        }
        return e.getAsJsonArray();
    }

    /** The top-level object name (created empty when missing). */
    public JsonObject object(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            root.add(name, e);
        }
        return e.getAsJsonObject();
    }

    /** Records of list that match p, in store order (the store's own objects, not copies). */
    public List<JsonObject> where(String list, Predicate<JsonObject> p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : list(list)) {
            if (e.isJsonObject() && p.test(e.getAsJsonObject())) {
                r.add(e.getAsJsonObject());
            }
        }
        return r;
    }

    /** Records of list whose key equals value (as text). */
    public List<JsonObject> findAll(String list, String key, String value) {
        return where(list, o -> value != null && value.equals(str(o, key)));
    }

    /** The first record of list whose key equals value, or null. */
    public JsonObject find(String list, String key, String value) {
        List<JsonObject> r = findAll(list, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    /** A new id from the store's sequence ("1001", "1002", ...). */
    public String nextId() {
        return String.valueOf(++seq);
    }

    /** Appends record to list; gives it idKey = nextId() when it has none. Returns the record. */
    public JsonObject add(String list, String idKey, JsonObject record) {
        if (idKey != null && (str(record, idKey) == null || str(record, idKey).isEmpty())) {
            record.addProperty(idKey, nextId());
        }
        list(list).add(record);
        return record;
    }

    /**
     * Copies the non-null fields of changes onto the record of list whose idKey equals
     * changes[idKey]. Returns the updated record, or null when there is none.
     */
    public JsonObject update(String list, String idKey, JsonObject changes) {
        JsonObject rec = find(list, idKey, str(changes, idKey));
        if (rec != null) {
            for (Entry<String, JsonElement> e : changes.entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    rec.add(e.getKey(), e.getValue());
                }
            }
        }
        return rec;
    }

    /** Removes the records of list whose key equals value; returns how many. */
    public int remove(String list, String key, String value) {
        int n = 0;
        for (Iterator<JsonElement> it = list(list).iterator(); it.hasNext(); ) {
            JsonElement e = it.next();
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), key))) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    public void putFile(String path, String contentType, byte[] data) {
        files.put(path, new StoredFile(contentType, data));
    }

    /** The file stored under path (without leading "/"), or null. */
    public StoredFile file(String path) {
        return files.get(path);
    }

    // ---- helpers for reading records

    /** The field as text, or null when missing or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int num(JsonObject o, String key, int def) {
        String s = str(o, key);
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A copy of o without the given fields (e.g. a user without "password"). */
    public static JsonObject without(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) {
            c.remove(k);
        }
        return c;
    }

    /** Copies of the records, as a JSON array. */
    public static JsonArray copies(List<JsonObject> records) {
        JsonArray a = new JsonArray();
        for (JsonObject o : records) {
            a.add(o.deepCopy());
        }
        return a;
    }

    /**
     * One page (pageNum from 1) as the app's PageVo: {"count","list","pageCount","pageNum","rows"}.
     */
    public static JsonObject page(List<JsonObject> records, int pageNum, int rows) {
        int count = records.size();
        int from = Math.min(Math.max(pageNum - 1, 0) * rows, count);
        int to = Math.min(from + rows, count);
        JsonObject p = new JsonObject();
        p.addProperty("count", count);
        p.add("list", copies(records.subList(from, to)));
        p.addProperty("pageCount", rows <= 0 ? 1 : Math.max(1, (count + rows - 1) / rows));
        p.addProperty("pageNum", pageNum);
        p.addProperty("rows", rows);
        return p;
    }
}
