package com.huawei.hiai.asr.authentication.util;

import android.util.Log;

import com.huawei.hiai.asr.batchrecognize.log.SystemPropertiesUtil;

/**
 * Log wrapper that prefixes every tag with "ASR_Authentication_"; debug output is gated, while
 * info, warn and error are always written.
 */
public class AuthenticationLog {
    private static final String TAG_PREFIX = "ASR_Authentication_";

    /**
     * Returned by the debug methods when output is suppressed, in place of the byte count from
     * Log.
     */
    private static final int DEFAULT = -1;

    private static boolean isDlogCanPrint;

    static {
        if (SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType()) {
            isDlogCanPrint = true;
        }
    }

    private AuthenticationLog() {
    }

    /**
     * Send a DEBUG log message
     *
     * @param tag     Used to identify the source of a log message
     * @param content Debug Information
     * @param tr      The exception to log
     * @return log the number of bytes
     */
    public static int d(String tag, String content, Throwable tr) {
        return isDlogCanPrint ? Log.d(TAG_PREFIX + tag, content, tr) : DEFAULT;
    }

    /**
     * Send an ERROR log message
     *
     * @param tag     Used to identify the source of a log message
     * @param content Information to record
     * @param tr      The exception to log
     * @return log the number of bytes
     */
    public static int e(String tag, String content, Throwable tr) {
        return Log.e(TAG_PREFIX + tag, content, tr);
    }

    /**
     * Send an INFO log message
     *
     * @param tag     Used to identify the source of a log message
     * @param content Information to record
     * @param tr      The exception to log
     * @return log the number of bytes
     */
    public static int i(String tag, String content, Throwable tr) {
        return Log.i(TAG_PREFIX + tag, content, tr);
    }

    /**
     * Send a WARN log message
     *
     * @param tag     Used to identify the source of a log message
     * @param content Information to record
     * @param tr      The exception to log
     * @return log the number of bytes
     */
    public static int w(String tag, String content, Throwable tr) {
        return Log.w(TAG_PREFIX + tag, content, tr);
    }

    /**
     * Send a WARN log message and log the exception.
     *
     * @param tag Used to identify the source of a log message
     * @param tr  The exception to log
     * @return log the number of bytes
     */
    public static int w(String tag, Throwable tr) {
        return Log.w(TAG_PREFIX + tag, tr);
    }

    /**
     * Send a DEBUG log message
     *
     * @param tag     Used to identify the source of a log message
     * @param content Debug Information
     * @return log the number of bytes
     */

    public static int d(String tag, String content) {
        return isDlogCanPrint ? Log.d(TAG_PREFIX + tag, content) : DEFAULT;
    }

    /**
     * Send an ERROR log message
     *
     * @param tag     Used to identify the source of a log message
     * @param content Information to record
     * @return log the number of bytes
     */

    public static int e(String tag, String content) {
        return Log.e(TAG_PREFIX + tag, content);

    }

    /**
     * Send an INFO log message
     *
     * @param tag     Used to identify the source of a log message
     * @param content Information to record
     * @return log the number of bytes
     */

    public static int i(String tag, String content) {
        return Log.i(TAG_PREFIX + tag, content);

    }

    /**
     * Send a WARN log message
     *
     * @param tag     Used to identify the source of a log message
     * @param content Information to record
     * @return log the number of bytes
     */

    public static int w(String tag, String content) {
        return Log.w(TAG_PREFIX + tag, content);
    }
}
