/*
 * Throttles clicks across the whole app by keeping the time of the last accepted click in one
 * static field and rejecting any click that comes within a given interval of it.
 */
package com.huawei.hinote.rescenter.utils;

/**
 * 用来过滤快速点击
 */
public class FastClick {
    /**
     * 默认的快速点击时间
     */
    private static final long DEFAULT_SPACE = 500;

    private static long lastClickTime;

    private FastClick() {
    }

    /**
     * 过滤快速点击
     *
     * @return true:点击过快; false:非过快点击
     */
    public static boolean isFastClick() {
        return checkFastClick(DEFAULT_SPACE);
    }

    /**
     * 判断快速点击
     *
     * @param space 快速点击的定义时间 单位：ms
     *
     * @return true:点击过快; false:非过快点击
     */
    public static boolean checkFastClick(long space) {
        long curTime = System.currentTimeMillis();
        // A rejected click leaves lastClickTime unchanged, so the window counts from the last
        // accepted click: accepted at 1000 ms, a click at 1300 is rejected and one at 1600 is
        // accepted. Math.abs also rejects a click when the clock has moved backwards by less than
        // space.
        if (Math.abs(curTime - lastClickTime) < space) {
            Logger.warn("FastClick", "click is to fast");
            return true;
        }
        lastClickTime = curTime;
        return false;
    }
}
