/*
 * Stand-in for com.huawei.hiai.nlu.sdk.LogUtil (the language engine SDK's log helper, which the tree
 * lacks): writes to the Android log.
 */
package com.huawei.hiai.nlu.sdk;

import android.util.Log;

public class LogUtil {
    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
