package com.ixlalin.batter.view.listview.listviewfilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Map that keeps insertion order and lists its keys in that order.
 */
public class ListHashMap<K, V> extends LinkedHashMap<K, V> {

    public List<K> keyList() {
        return new ArrayList<>(keySet());
    }
}
