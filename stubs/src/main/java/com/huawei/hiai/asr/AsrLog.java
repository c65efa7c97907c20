/*
 * Stand-in for com.huawei.hiai.asr.AsrLog (HiAI speech SDK part the tree lacks): the SDK's logger,
 * writing to the Android log under the SDK's tag prefix.
 */
package com.huawei.hiai.asr;

import android.util.Log;

public final class AsrLog {
    private static final String PREFIX = "HiAIAsr_";

    private AsrLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
