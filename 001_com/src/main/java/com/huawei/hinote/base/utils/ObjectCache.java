/*
 * A put and remove pair keyed by int ids, backed by a ConcurrentHashMap and an AtomicInteger
 * counter, so any thread may call it. Entries stay until they are removed or clear is called.
 */
package com.huawei.hinote.base.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide hand-over of objects too large or not parcelable for an intent: put returns an id
 * to pass along, and the receiver takes the object out with remove.
 */
public final class ObjectCache {
    /**
     * Static, so objects live as long as the process unless they are removed.
     */
    private static final Map<Integer, Object> CACHE = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private ObjectCache() {
    }

    /**
     * 缓存对象
     *
     * @param obj 对象
     * @return 取回用的id, 不小于0
     */
    public static int put(Object obj) {
        // Ids count up from 0, and after Integer.MAX_VALUE the next id is 0 again. This keeps ids
        // non-negative, and the atomic update gives concurrent callers distinct ids.
        int id = NEXT_ID.getAndUpdate(value -> value == Integer.MAX_VALUE ? 0 : value + 1);
        CACHE.put(id, obj);
        return id;
    }

    /**
     * 取出并移除对象
     *
     * @param id put返回的id
     * @return 对象, 没有时为null
     */
    public static Object remove(int id) {
        // The object is taken only once: a second remove with the same id returns null.
        return CACHE.remove(id);
    }

    public static void clear() {
        // Drops every pending object, including ones whose ids are still held by someone.
        CACHE.clear();
    }
}
