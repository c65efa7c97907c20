/*
 * Static logging facade that writes every message to the Android log under one shared tag. Debug,
 * verbose and info output is gated by flags, while warnings and errors are always written. The
 * static initializer reads log fields by reflection to set the loggable flags. initialize then
 * puts the app version into the tag, reads a system property, registers a settings observer and
 * derives infoLogEnabled and debugLogEnabled. The observer keeps remoteHiViewEnabled in step with
 * a global setting; when that is on and isDebugBuild is true, debug and info output is written
 * regardless of the other flags. Every message gets a "tag - " prefix, and its line breaks become
 * underscores.
 */
package com.huawei.hinote.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.common.operationlog.enums.OtherType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Locale;

public final class Logger {
    /**
     * Set only by initialize, so until then it stays false and debug and verbose output depends on
     * remote logging alone.
     */
    private static boolean debugLogEnabled;
    /**
     * Non-null only between registerObserver and unregisterObserver; it marks the observer as
     * registered and is also the resolver readRemoteLogState queries.
     */
    private static ContentResolver contentResolver;
    private static RemoteLogStatusObserver remoteLogObserver;
    /**
     * Set only by initialize; before that, info output depends on remote logging alone.
     */
    private static boolean infoLogEnabled;
    /**
     * Computed once by updateLogFlags during class loading, then folded into infoLogEnabled by
     * initialize.
     */
    private static boolean infoLoggable;
    /**
     * Computed once by updateLogFlags during class loading, then folded into debugLogEnabled by
     * initialize.
     */
    private static boolean debugLoggable;
    /**
     * Written by initialize and by the observer; it has an effect only while isDebugBuild is also
     * true.
     */
    private static boolean remoteHiViewEnabled;
    /**
     * Fixed at class load from AppCommonUtils and never changed afterwards.
     */
    private static final boolean isDebugBuild;
    /**
     * Starts as a fixed tag and is replaced in initialize by one carrying the version name; every
     * Log call here uses it, and a caller's tag only goes into the message prefix.
     */
    private static String logTag;

    private Logger() {
    }

    static {
        // Both flags default to enabled when the Huawei log fields cannot be read
        boolean isInfoOrModuleLog = true;
        isDebugBuild = AppCommonUtils.isHuaweiProduct();
        remoteHiViewEnabled = false;
        logTag = "HwHiNote";
        boolean isHwLog = true;

        try {
            // getField throws NoSuchFieldException when the log class lacks the field, so on such
            // builds the catch leaves both flags at their true defaults.
            isHwLog = Log.class.getField("HWLog").getBoolean(null);
            Field isModuleLog = Log.class.getField("HWModuleLog");
            Field isInfoLog = Log.class.getField("HWINFO");
            isInfoOrModuleLog = isModuleLog.getBoolean(null) || isInfoLog.getBoolean(null);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            Log.e(logTag, "Logger.init has occur " + e.getMessage());
        }

        // Runs after logTag is assigned because updateLogFlags passes it to Log.isLoggable; this
        // is still the plain tag, not the versioned one set later by initialize.
        updateLogFlags(isHwLog, isInfoOrModuleLog);
    }

    static String getTag() {
        return logTag;
    }

    static boolean isRemoteHiViewEnabled() {
        return remoteHiViewEnabled;
    }

    static void setRemoteHiViewEnabled(boolean enabled) {
        remoteHiViewEnabled = enabled;
    }

    static boolean isRemoteLogEnabledSetting() {
        return readRemoteLogState();
    }

    /**
     * Messages logged before this call carry the plain tag. The observer is registered before the
     * remote setting is read, so readRemoteLogState has a resolver to query.
     */
    public static void initialize(Context context) {
        logTag = String.format(Locale.ROOT, "HwHiNote[%s]", AppGlobalContext.getVersionName());
        boolean isDebugVersion = readDebugLogProperty();
        Log.i(logTag, "initialize isDebugVersion = " + isDebugVersion);
        registerObserver(context);
        remoteHiViewEnabled = readRemoteLogState();
        Log.i(logTag, "initialize isRemoteHiViewEnable = " + remoteHiViewEnabled);
        // A true debug property turns on both info and debug output; otherwise each follows the
        // flag computed at class load.
        infoLogEnabled = isDebugVersion || infoLoggable;
        debugLogEnabled = isDebugVersion || debugLoggable;
    }

    /**
     * Passes an empty tag, so a message "x" is written as " - x".
     */
    public static void logDebug(String message) {
        if (isRemoteLoggingActive() || debugLogEnabled) {
            Log.d(logTag, buildMessage(message, ""));
        }
    }

    public static void logDebugFormatted(String tag, String message, Object... args) {
        if (isRemoteLoggingActive() || debugLogEnabled) {
            String finalMessage = formatMessage(tag, message, args);
            Log.d(logTag, finalMessage);
        }
    }

    /**
     * Example: tag "Sync" with message "done" gives "Sync - done".
     */
    private static String formatPrefix(String tag) {
        return tag + " - ";
    }

    public static void release() {
        unregisterObserver();
    }

    public static void logInfo(String message) {
        if (isRemoteLoggingActive() || infoLogEnabled) {
            Log.i(logTag, buildMessage(message, ""));
        }
    }

    public static void logInfoFormatted(String tag, String message, Object... args) {
        if (isRemoteLoggingActive() || infoLogEnabled) {
            String finalMessage = formatMessage(tag, message, args);
            Log.i(logTag, finalMessage);
        }
    }

    public static void logVerboseFormatted(String tag, String message, Object... args) {
        if (isRemoteLoggingActive() || debugLogEnabled) {
            String finalMessage = formatMessage(tag, message, args);
            Log.v(logTag, finalMessage);
        }
    }

    /**
     * Errors are written whatever the enabled flags are.
     */
    public static void logError(String tag, String message) {
        isRemoteLoggingActive();
        Log.e(logTag, buildMessage(message, tag));
    }

    public static void logErrorFormatted(String tag, String message, Object... args) {
        isRemoteLoggingActive();
        String finalMessage = formatMessage(tag, message, args);
        Log.e(logTag, finalMessage);
    }

    /**
     * Besides the log line, hands the same prefixed and sanitized text to LogCollectHelper as an
     * error record.
     */
    public static void logErrorAndCollect(String tag, String message) {
        String finalMessage = buildMessage(message, tag);
        isRemoteLoggingActive();
        Log.e(logTag, finalMessage);
        LogCollectHelper.getInstance().logOther(OtherType.LOG_ERROR, finalMessage);
    }

    public static void logErrorFormattedAndCollect(String tag, String message, Object... args) {
        String finalMessage = formatMessage(tag, message, args);
        isRemoteLoggingActive();
        Log.e(logTag, finalMessage);
        LogCollectHelper.getInstance().logOther(OtherType.LOG_ERROR, finalMessage);
    }

    /**
     * Passes the shared tag as the prefix, so the line reads "<logTag> - message".
     */
    public static void logWarn(String message) {
        logWarnWithTag(logTag, message);
    }

    public static void logWarnFormatted(String tag, String message, Object... args) {
        isRemoteLoggingActive();
        String finalMessage = formatMessage(tag, message, args);
        Log.w(logTag, finalMessage);
    }

    public static void logWarnWithTag(String tag, String message) {
        isRemoteLoggingActive();
        Log.w(logTag, buildMessage(message, tag));
    }

    /**
     * String.valueOf turns a null message into "null" instead of failing, and the shared tag
     * becomes the prefix.
     */
    public static void logErrorObject(Object message) {
        isRemoteLoggingActive();
        String strMsg = String.valueOf(message);
        logError(logTag, strMsg);
    }

    @NonNull
    private static String buildMessage(String msg, String tag) {
        // Carriage returns and newlines become underscores so each call yields one log line; tag
        // "T" with "a" newline "b" gives "T - a_b".
        return (formatPrefix(tag) + msg).replace('\r', '_').replace('\n', '_');
    }

    @NonNull
    private static String formatMessage(String tag, String msg, Object... args) {
        // With arguments, MessageFormat fills {0}-style placeholders, e.g. "count {0}" with 3
        // gives "T - count 3". Without arguments the text is used as is, so braces and single
        // quotes in it are not treated as pattern syntax.
        if (args != null && args.length != 0) {
            msg = formatPrefix(tag) + MessageFormat.format(msg, args);
        } else {
            msg = formatPrefix(tag) + msg;
        }

        return msg.replace('\r', '_').replace('\n', '_');
    }

    private static void updateLogFlags(boolean isHwLog, boolean isInfoOrModuleLog) {
        // && binds tighter than ||, so a true HWLog value alone enables output; otherwise a module
        // or info field must be true and Log.isLoggable must accept the tag at that level.
        infoLoggable = isHwLog || isInfoOrModuleLog && Log.isLoggable(logTag, 4);
        debugLoggable = isHwLog || isInfoOrModuleLog && Log.isLoggable(logTag, 3);
    }

    public static synchronized void registerObserver(Context context) {
        // The null check on contentResolver makes repeat calls do nothing until unregisterObserver
        // clears it, and synchronized stops two threads from both registering.
        if (contentResolver == null && context != null && context.getContentResolver() != null) {
            contentResolver = context.getContentResolver();
            Uri remoteLogState = Settings.Global.getUriFor("hiview_remote_log_state");
            // new Handler() binds to the calling thread's Looper, so the caller needs one and
            // onChange runs on that thread.
            remoteLogObserver = new RemoteLogStatusObserver(new Handler());
            contentResolver.registerContentObserver(remoteLogState, false, remoteLogObserver);
            Log.i(logTag, "registerObserver");
        }
    }

    /**
     * Same condition as logDebug, so callers can skip building debug text that would not be
     * written.
     */
    public static boolean isDebugLoggable() {
        return isRemoteLoggingActive() || debugLogEnabled;
    }

    private static boolean readDebugLogProperty() {
        return SystemPropertiesEx.getBoolean("hinote_debug_log_enable", false);
    }

    private static boolean isRemoteLoggingActive() {
        return isDebugBuild && remoteHiViewEnabled;
    }

    private static boolean readRemoteLogState() {
        String state = Settings.Global.getString(contentResolver, "hiview_remote_log_state");
        // The setting counts as on only when its string contains "907"; a missing or empty value
        // means off.
        return !StringUtils.isEmpty(state) && state.contains("907");
    }

    /**
     * Clears both fields after unregistering so a later registerObserver can register again.
     */
    public static synchronized void unregisterObserver() {
        if (contentResolver != null && remoteLogObserver != null) {
            contentResolver.unregisterContentObserver(remoteLogObserver);
            contentResolver = null;
            remoteLogObserver = null;
            logInfoFormatted(logTag, "unregisterObserver");
        }
    }

    // The callers use these other names for the methods above.
    public static void i(String tag, String message, Object... args) { logInfoFormatted(tag, message, args); }
    public static void info(String tag, String message, Object... args) { logInfoFormatted(tag, message, args); }
    public static void infoFormat(String tag, String message, Object... args) { logInfoFormatted(tag, message, args); }
    public static void formatInfo(String tag, String message, Object... args) { logInfoFormatted(tag, message, args); }
    public static void infoDetail(String tag, String message, Object... args) { logInfoFormatted(tag, message, args); }
    public static void infoAlways(String tag, String message, Object... args) { logInfoFormatted(tag, message, args); }
    public static void important(String tag, String message, Object... args) { logInfoFormatted(tag, message, args); }
    public static void notice(String tag, String message, Object... args) { logInfoFormatted(tag, message, args); }
    public static void log(String tag, String message, Object... args) { logInfoFormatted(tag, message, args); }
    /**
     * Calls the varargs form with no arguments, so the message never goes through MessageFormat.
     */
    public static void logInfo(String tag, String message) { logInfoFormatted(tag, message); }
    public static void logInfoWithTag(String tag, String message, Object... args) { logInfoFormatted(tag, message, args); }
    public static void info(String message) { logInfo(message); }
    public static void infoMessage(String message) { logInfo(message); }
    public static void infoNoTag(String message) { logInfo(message); }
    public static void infoUntagged(String message) { logInfo(message); }
    public static void log(String message) { logInfo(message); }
    public static void d(String tag, String message, Object... args) { logDebugFormatted(tag, message, args); }
    public static void debug(String tag, String message, Object... args) { logDebugFormatted(tag, message, args); }
    public static void debugFormat(String tag, String message, Object... args) { logDebugFormatted(tag, message, args); }
    /**
     * Calls the varargs form with no arguments, so the message never goes through MessageFormat.
     */
    public static void logDebug(String tag, String message) { logDebugFormatted(tag, message); }
    public static void logDebugWithTag(String tag, String message, Object... args) { logDebugFormatted(tag, message, args); }
    public static void debug(String message) { logDebug(message); }
    public static void d(String message) { logDebug(message); }
    public static void verbose(String tag, String message, Object... args) { logVerboseFormatted(tag, message, args); }
    public static void w(String tag, String message, Object... args) { logWarnFormatted(tag, message, args); }
    public static void warn(String tag, String message, Object... args) { logWarnFormatted(tag, message, args); }
    public static void warnFormat(String tag, String message, Object... args) { logWarnFormatted(tag, message, args); }
    public static void warnWithArgs(String tag, String message, Object... args) { logWarnFormatted(tag, message, args); }
    public static void logWarnWithArgs(String tag, String message, Object... args) { logWarnFormatted(tag, message, args); }
    public static void alert(String tag, String message, Object... args) { logWarnFormatted(tag, message, args); }
    public static void logWarn(String tag, String message) { logWarnWithTag(tag, message); }
    public static void warn(String message) { logWarn(message); }
    public static void warnUntagged(String message) { logWarn(message); }
    public static void warnWithoutTag(String message) { logWarn(message); }
    public static void logWarnObject(Object message) { logWarn(String.valueOf(message)); }

    /**
     * Writes the message and its values one after another, as the caller splits them.
     */
    public static void warnArgs(String tag, String message, Object... args) {
        // Values are appended with no separator and no placeholder handling, e.g. "id=" with 5 and
        // "x" gives "id=5x"; args must not be null because the loop iterates it.
        StringBuilder builder = new StringBuilder(message);
        for (Object arg : args) {
            builder.append(arg);
        }
        logWarnWithTag(tag, builder.toString());
    }

    public static void e(String tag, String message, Object... args) { logErrorFormatted(tag, message, args); }
    public static void error(String tag, String message, Object... args) { logErrorFormatted(tag, message, args); }
    public static void errorFormat(String tag, String message, Object... args) { logErrorFormatted(tag, message, args); }
    public static void errorWithArgs(String tag, String message, Object... args) { logErrorFormatted(tag, message, args); }
    public static void exception(String tag, String message) { logError(tag, message); }
    public static void fault(String tag, String message) { logError(tag, message); }
    public static void severe(String tag, String message) { logError(tag, message); }
    public static void logErrorWithTag(String tag, String message) { logError(tag, message); }
    public static void e(Object message) { logErrorObject(message); }
    public static void error(Object message) { logErrorObject(message); }
    public static void logError(Object message) { logErrorObject(message); }
    public static void errorMessage(Object message) { logErrorObject(message); }
    public static void errorUntagged(Object message) { logErrorObject(message); }
    public static void errorNoTag(Object message) { logErrorObject(message); }
    public static void printError(Object message) { logErrorObject(message); }

    /**
     * Registered by registerObserver; each change to the watched setting rereads it and updates
     * remoteHiViewEnabled.
     */
    private static class RemoteLogStatusObserver extends ContentObserver {
        public RemoteLogStatusObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            setRemoteHiViewEnabled(isRemoteLogEnabledSetting());
            // This info line appears only if info output is enabled or remote logging has just
            // become active.
            logInfoFormatted(getTag(), "HiNote isRemoteEnable:{0} ", isRemoteHiViewEnabled());
        }
    }
}
