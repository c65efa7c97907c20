/*
 * Stand-in for com.huawei.hiai.pdk.utils.HiAILog (the AI engine SDK's log helper, which the tree
 * lacks): writes to the Android log.
 */
package com.huawei.hiai.pdk.utils;

import android.util.Log;

public class HiAILog {
    private HiAILog() {
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
