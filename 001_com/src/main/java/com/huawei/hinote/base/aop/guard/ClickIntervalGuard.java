/*
 * Filters out fast repeated clicks through a single synchronized instance. One variant keeps the
 * time of the last accepted click per integer key; the other keeps one time shared by all clicks.
 * A click is fast when it falls within the interval of the last accepted click. A rejected click
 * does not move that time, so steady rapid tapping still gets through once per interval.
 */
package com.huawei.hinote.base.aop.guard;

import java.util.HashMap;
import java.util.Map;

/**
 * 过滤快速点击: 距同一对象(或任意对象)的上次有效点击不足间隔时为快速点击
 */
public final class ClickIntervalGuard {
    private static final ClickIntervalGuard INSTANCE = new ClickIntervalGuard();

    /**
     * Grows by one entry for each distinct key and is never pruned.
     */
    private final Map<Integer, Long> lastClickTimes = new HashMap<>();

    /**
     * Starts at 0, so the first call of isFastClick(long) is never fast.
     */
    private long lastClickTime;

    private ClickIntervalGuard() {
    }

    public static ClickIntervalGuard getInstance() {
        return INSTANCE;
    }

    /**
     * 判断对同一对象的点击是否过快
     *
     * @param key 被点击对象的标识
     * @param interval 间隔, 单位ms
     * @return true:点击过快
     */
    public synchronized boolean isFastClick(int key, long interval) {
        long now = System.currentTimeMillis();
        Long last = lastClickTimes.get(key);
        // Example with interval 500: accepted at 1000, the click at 1300 is fast (300 < 500) and
        // keeps 1000, and the click at 1600 is accepted (600 >= 500).
        if (last != null && now - last < interval) {
            return true;
        }
        // Only accepted clicks update the stored time. The first click for a key finds nothing
        // stored and is always accepted.
        lastClickTimes.put(key, now);
        return false;
    }

    /**
     * 判断点击是否过快
     *
     * @param interval 间隔, 单位ms
     * @return true:点击过快
     */
    public synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        // Uses the same rule as the keyed variant, against a single time shared by every caller.
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
