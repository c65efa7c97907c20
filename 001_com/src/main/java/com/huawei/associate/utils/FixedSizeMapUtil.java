/*
 * A LinkedHashMap that evicts its oldest entry once its size passes a fixed capacity.
 */
package com.huawei.associate.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * map长度固定的工具类
 */
public class FixedSizeMapUtil<K, V> extends LinkedHashMap<K, V> {
    private int lengthCapacity;

    public FixedSizeMapUtil(int lengthCapacity) {
        super(lengthCapacity);
        this.lengthCapacity = lengthCapacity;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // LinkedHashMap calls this after each put; in insertion order, a capacity of 2 drops the
        // first key on the third put.
        return size() > lengthCapacity;
    }
}
