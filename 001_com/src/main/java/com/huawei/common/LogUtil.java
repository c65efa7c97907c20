/*
 * Logging helper that prefixes every tag with "lib_handwriting" and stays silent unless the system
 * property hinote_debug_log_enable was exactly "true" when the class loaded. The debug, info and
 * error methods check that flag and skip empty messages. debug then routes through logWithArgs,
 * which either prints the message as is or hands it to formatMessage to fill "{}" placeholders.
 * Both paths end in logLongMessage, which splits long text into 3072-character pieces.
 */
package com.huawei.common;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log Utility.
 */
public final class LogUtil {
    private static final boolean debugEnabled;
    private static final int TAG_MAX_LENGTH = 3072;
    private LogUtil() {}

    /**
     * Emits the message in pieces of TAG_MAX_LENGTH characters; for example, 7000 characters give
     * three calls covering 0–3072, 3072–6144 and 6144–7000.
     */
    private static void logLongMessage(final String tag, final String message) {
        long i = 0;
        final long len = message.length();
        while (i < len) {
            if (i + TAG_MAX_LENGTH < len) {
                Log.d("lib_handwriting" + tag, message.substring((int)i, (int)(i + TAG_MAX_LENGTH)));
            } else {
                Log.d("lib_handwriting" + tag, message.substring((int) i));
            }
            i += TAG_MAX_LENGTH;
        }
    }

    private static void logWithArgs(final String tag, final String message, final Object[] args) {
        // Placeholders are filled only when there are arguments and at least one "{}"; otherwise
        // the text is printed literally.
        if (args == null || args.length == 0 || !message.contains("{}")) {
            logLongMessage(tag, message);
        } else {
            formatMessage(tag, message, args);
        }
    }

    static {
        // Any value other than "true", including a missing property that yields the "false"
        // default, leaves logging disabled.
        String value = SystemProperties.getString("hinote_debug_log_enable", "false");
        Log.e("LogUtils", "hinote_debug_log_enable:" + value);
        debugEnabled = "true".equals(value);
    }


    /**
     * Get tag log is debug enable.
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Simple debug level log, replacing each "{}" in the message with the next argument.
     */
    public static void debug(final String tag, final String message, final Object... args) {
        if (!debugEnabled || TextUtils.isEmpty(message)) {
            return;
        }

        logWithArgs(tag, message, args);
    }

    /**
     * Simple error level log.
     */
    public static void error(final String tag, final String message) {
        if (!debugEnabled || TextUtils.isEmpty(message)) {
            return;
        }
        Log.e("lib_handwriting" + tag, nullToEmpty(message));
    }

    /**
     * Simple info level log.
     */
    public static void info(final String tag, final String message) {
        if (!debugEnabled || TextUtils.isEmpty(message)) {
            return;
        }
        Log.i("lib_handwriting" + tag, nullToEmpty(message));
    }

    private static void formatMessage(final String tag, final String message,
            final Object[] args) {
        final int maxMessageLen = 1024 * 9;
        final int arrayLen = args.length;

        // Replace each "{}" with the next argument, in order
        int arrayIndex = 0;
        int formatIndex = 0;
        String logContent = message;
        StringBuilder sb = new StringBuilder(64);
        // Stops when either the arguments or the placeholders run out: "a{}b{}c" with one argument
        // 1 becomes "a1b{}c", and extra arguments are ignored.
        for (; arrayIndex < arrayLen && (formatIndex = logContent.indexOf("{}")) >= 0; arrayIndex++) {
            // Print to log cache for each TAG_MAX_LENGTH characters
            if (sb.length() >= 3072) {
                logLongMessage(tag, sb.substring(0, 3072));
                String rest = sb.substring(3072);
                sb.setLength(0);
                sb.append(rest);
            }
            sb.append(logContent, 0, formatIndex);
            String valueString = String.valueOf(args[arrayIndex]);
            // An argument whose text is 9216 characters or longer is dropped, so its placeholder
            // becomes empty.
            if (valueString.length() < maxMessageLen) {
                sb.append(args[arrayIndex]);
            }
            logContent = logContent.substring(formatIndex + 2);
        }
        // Appends the text after the last filled placeholder; formatMessage is only reached with
        // at least one argument and one "{}", so this always runs.
        if (arrayIndex > 0) {
            sb.append(logContent);
        }
        logLongMessage(tag, sb.toString());
    }

    private static String nullToEmpty(final String value) {
        return value == null ? "" : value;
    }
}
