/*
 * Routes the HMS agent's log lines to a callback that the app installs. With no callback set, the
 * lines are dropped. The tag is always "HMSAgent", and only error and info have static entry
 * points here.
 */
package com.huawei.hinote.asr.mall.hms.common;

/**
 * The HMS agent's log; lines go to the callback the app sets (none set: dropped).
 */
public final class HmsAgentLog {
    private static final String TAG = "HMSAgent";

    /**
     * Static and shared by all callers. Each set call replaces it, and setting null turns logging
     * off again.
     */
    private static IhmsAgentLogCallback sCallback;

    /**
     * Where the agent's log lines go.
     */
    public interface IhmsAgentLogCallback {
        void error(String tag, String msg);

        void debug(String tag, String msg);

        void info(String tag, String msg);

        void warn(String tag, String msg);
    }

    private HmsAgentLog() {
    }

    public static void setHmsAgentLogCallback(IhmsAgentLogCallback callback) {
        sCallback = callback;
    }

    public static void error(String msg) {
        // The check happens on every call, so the callback may be set or cleared at any time.
        if (sCallback != null) {
            sCallback.error(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (sCallback != null) {
            sCallback.info(TAG, msg);
        }
    }
}
