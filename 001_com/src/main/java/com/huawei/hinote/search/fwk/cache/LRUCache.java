/*
 * Keeps at most a fixed number of key-value pairs and drops the least recently used pair once a
 * put goes over that limit. A LinkedHashMap in access order keeps the entries in order of use, and
 * its eviction hook drops the oldest one. The map has no locking of its own, so callers that share
 * a cache must guard it.
 */
package com.huawei.hinote.search.fwk.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCache<K, V> {
    private final int capacity;
    private final Map<K, V> map;

    public LRUCache(int capacity) {
        // The third argument, true, puts entries in access order, so each get or put moves the
        // touched entry to the end and the eldest entry is the least recently used.
        this.map = new LinkedHashMap<K, V>(capacity, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                // This runs after each insert, so a size of capacity plus one evicts exactly one
                // entry; capacity is already set by then, because the hook never runs during
                // construction.
                return this.size() > LRUCache.this.capacity;
            }
        };
        this.capacity = capacity;
    }

    public void clear() {
        map.clear();
    }

    public V get(K key) {
        return map.get(key);
    }

    public Map<K, V> getMap() {
        return map;
    }

    public void put(K key, V value) {
        map.put(key, value);
    }
}
