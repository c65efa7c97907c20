package com.huawei.hinote.rescenter.utils;

import android.util.Log;

import com.huawei.hinote.rescenter.RcAppManager;

/**
 * Logger
 */
public class Logger {
    /**
     * debug
     *
     * @param tag  tag
     * @param msg  msg
     * @param args args
     */
    public static void debug(String tag, String msg, Object... args) {
        // Every tag gets the "RC_" prefix, e.g. "FastClick" is logged as "RC_FastClick".
        // Formatting of args is left to the bridge.
        RcAppManager.getBaseBridge().log(
                Log.DEBUG, "RC_" + tag, msg, args);
    }

    /**
     * info
     *
     * @param tag  tag
     * @param msg  msg
     * @param args args
     */
    public static void info(String tag, String msg, Object... args) {
        RcAppManager.getBaseBridge().log(
                Log.INFO, "RC_" + tag, msg, args);
    }

    /**
     * warn
     *
     * @param tag  tag
     * @param msg  msg
     * @param args args
     */
    public static void warn(String tag, String msg, Object... args) {
        RcAppManager.getBaseBridge().log(
                Log.WARN, "RC_" + tag, msg, args);
    }

    /**
     * error
     *
     * @param tag  tag
     * @param msg  msg
     * @param args args
     */
    public static void error(String tag, String msg, Object... args) {
        RcAppManager.getBaseBridge().log(
                Log.ERROR, "RC_" + tag, msg, args);
    }
}
