/*
 * Stand-in for com.huawei.android.app.HwMultiWindowEx (vendor framework the tree lacks): the vendor
 * multi-window (floating/split) state; a plain host has none of its own.
 */
package com.huawei.android.app;

public class HwMultiWindowEx {
    public static boolean isInMultiWindowMode() {
        return false;
    }
}
