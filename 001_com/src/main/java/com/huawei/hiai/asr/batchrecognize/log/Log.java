package com.huawei.hiai.asr.batchrecognize.log;

/**
 * Wraps android.util.Log, prefixing every tag with "BatchRecognize_"; debug and verbose output is
 * suppressed unless enabled.
 */
public class Log {

    private static final int INVALID_METHOD_RETURN_VALUE = -1;

    private static final String TAG_PREFIX = "BatchRecognize_";

    private static boolean sIsDLogCanPrint = false;

    private static boolean sIsVLogCanPrint = false;

    static {
        // Debug and verbose logs are enabled once at class load, and only when the debug property
        // is on and the device reports a beta user type; the properties are not reread afterwards.
        if (SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType()) {
            sIsDLogCanPrint = true;
            sIsVLogCanPrint = true;
        }
    }

    /**
     * A constructor of Log class
     */
    protected Log() {

    }

    /**
     * Send a DEBUG log message.
     * @param tag
     *            tag, used to identify the source of a log message
     * @param msg
     *            msg, the message you would like logged
     * @return d
     */
    public static int d(String tag, String msg) {
        int d;
        // When debug logging is off, nothing is written and -1 is returned instead of the byte
        // count.
        if (sIsDLogCanPrint) {
            d = android.util.Log.d(TAG_PREFIX + tag, msg);
        } else {
            d = INVALID_METHOD_RETURN_VALUE;
        }
        return d;
    }

    /**
     * Send a ERROR log message.
     * @param tag
     *            tag, used to identify the source of a log message
     * @param msg
     *            msg, the message you would like logged
     * @return e
     */
    public static int e(String tag, String msg) {
        // Error, info and warn messages are always written, whatever the debug and beta properties
        // say.
        return android.util.Log.e(TAG_PREFIX + tag, msg);
    }

    /**
     * Send a INFO log message.
     * @param tag
     *            tag, used to identify the source of a log message
     * @param msg
     *            msg, the message you would like logged
     * @return i
     */
    public static int i(String tag, String msg) {
        return android.util.Log.i(TAG_PREFIX + tag, msg);
    }

    /**
     * Send a VERBOSE log message.
     * @param tag
     *            tag, used to identify the source of a log message
     * @param msg
     *            msg, the message you would like logged
     * @return v
     */
    public static int v(String tag, String msg) {
        int v;
        // When verbose logging is off, nothing is written and -1 is returned.
        if (sIsVLogCanPrint) {
            v = android.util.Log.v(TAG_PREFIX + tag, msg);
        } else {
            v = INVALID_METHOD_RETURN_VALUE;
        }
        return v;
    }

    /**
     * Send a WARN log message.
     * @param tag
     *            tag, used to identify the source of a log message
     * @param msg
     *            msg, the message you would like logged
     * @return w
     */
    public static int w(String tag, String msg) {
        return android.util.Log.w(TAG_PREFIX + tag, msg);
    }

    /**
     * Send a DEBUG log message and log the exception.
     * @param tag
     *            tag, used to identify the source of a log message
     * @param msg
     *            msg, the message you would like logged
     * @param t
     *            t, an exception to log
     * @return d
     */
    public static int d(String tag, String msg, Throwable t) {
        int d;
        // Same gating as the two-argument d: the throwable is dropped along with the message when
        // debug logging is off.
        if (sIsDLogCanPrint) {
            d = android.util.Log.d(TAG_PREFIX + tag, msg, t);
        } else {
            d = INVALID_METHOD_RETURN_VALUE;
        }
        return d;
    }

    /**
     * Send a ERROR log message and log the exception.
     * @param tag
     *            tag, used to identify the source of a log message
     * @param msg
     *            msg, the message you would like logged
     * @param t
     *            t, an exception to log
     * @return e
     */
    public static int e(String tag, String msg, Throwable t) {
        return android.util.Log.e(TAG_PREFIX + tag, msg, t);
    }

    /**
     * Send a INFO log message and log the exception.
     * @param tag
     *            tag, used to identify the source of a log message
     * @param msg
     *            msg, the message you would like logged
     * @param t
     *            t, an exception to log
     * @return i
     */
    public static int i(String tag, String msg, Throwable t) {
        return android.util.Log.i(TAG_PREFIX + tag, msg, t);
    }

    /**
     * Send a VERBOSE log message and log the exception.
     * @param tag
     *            tag, used to identify the source of a log message
     * @param msg
     *            msg, the message you would like logged
     * @param t
     *            t, an exception to log
     * @return v
     */
    public static int v(String tag, String msg, Throwable t) {
        int v;
        // Same gating as the two-argument v.
        if (sIsVLogCanPrint) {
            v = android.util.Log.v(TAG_PREFIX + tag, msg, t);
        } else {
            v = INVALID_METHOD_RETURN_VALUE;
        }
        return v;
    }

    /**
     * Send a WARN log message and log the exception.
     * @param tag
     *            tag, used to identify the source of a log message
     * @param msg
     *            msg, the message you would like logged
     * @param t
     *            t, an exception to log
     * @return w
     */
    public static int w(String tag, String msg, Throwable t) {
        return android.util.Log.w(TAG_PREFIX + tag, msg, t);
    }

    /**
     * Log the exception as a WARN message.
     * @param tag
     *            tag, used to identify the source of a log message
     * @param t
     *            t, an exception to log
     * @return w
     */
    public static int w(String tag, Throwable t) {
        return android.util.Log.w(TAG_PREFIX + tag, t);
    }
}
