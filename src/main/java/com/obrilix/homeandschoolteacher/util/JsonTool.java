package com.obrilix.homeandschoolteacher.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON text to objects and back (Gson).
 */
public class JsonTool {
    private static final Gson GSON = new Gson();

    public static String createJsonString(Object value) {
        return GSON.toJson(value);
    }

    /**
     * The object the text describes, or null when the text is not JSON of that shape.
     */
    public static <T> T json2povo(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * The members of a JSON object, each read as cls, or null when the text is not a JSON object.
     */
    public static <T> Map<String, T> json2Tmap(String json, Class<T> cls) {
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            Map<String, T> map = new LinkedHashMap<String, T>();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) root).entrySet()) {
                map.put(e.getKey(), GSON.fromJson(e.getValue(), cls));
            }
            return map;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
