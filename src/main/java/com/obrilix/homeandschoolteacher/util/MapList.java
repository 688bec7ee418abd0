/*
 * HashMap from a string key to a list of values; the extra put(key, value) appends to that key's
 * list, first creating an empty ArrayList when the key is missing or mapped to null.
 */
package com.obrilix.homeandschoolteacher.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unuse")
public class MapList<T> extends HashMap<String, List<T>> {

    public void put(String key, T value) {
        if (!containsKey(key)) {
            put(key, new ArrayList<T>());
        }
        if (get(key) == null)
            put(key, new ArrayList<T>());
        get(key).add(value);
    }
}
