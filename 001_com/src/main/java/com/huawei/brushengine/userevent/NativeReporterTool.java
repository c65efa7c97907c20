package com.huawei.brushengine.userevent;

import android.util.Log;

import com.huawei.android.util.IMonitorEx;

import java.lang.reflect.InvocationTargetException;

/**
 * Used for processing NativeException.
 * <p>
 * provide 2 capabilities: <br>
 * 1.the caller process name<br>
 * 2.report error occurred during native operation。
 */
public class NativeReporterTool {
    public static final String logTag;

    static {
        logTag = "NativeReporterTool";
    }

    /**
     * Get caller process name.
     *
     * @return the process name. when error occurred, return empty.
     */
    public static String getProcessName() {
        // Stays empty when the reflection fails, and reportBrushNativeError then drops the report.
        String processName = "";
        try {
            // ActivityThread is reached by reflection because it is not public SDK API.
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Object activityThread =
                    clazz.getMethod("currentActivityThread").invoke(null);
            // A null process name would throw NullPointerException from toString, which the catch
            // does not cover.
            processName = clazz.getMethod("getProcessName").invoke(activityThread)
                    .toString();
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            Log.e(logTag, "get process name failed");
        }

        return processName;
    }

    /**
     * Report error occurred during native operation.
     *
     * @param errorCode the operation error code
     */
    public static void reportBrushNativeError(int errorCode) {
        // The process name is sent as PACKAGE_NAME.
        String packageName = getProcessName();

        // Discard the empty packageName and the zero errorCode.
        // Only codes in the native exception range [1010001, 9999999] are reported.
        if (packageName == null || packageName.isEmpty() || errorCode == 0 || errorCode > 9999999
                || errorCode < 1010001) {
            return;
        }

        // parse the error code: one feature digit, three type digits, three id digits
        int feature = errorCode / 1000000;
        int type = (errorCode % 1000000) / 1000;
        // Equivalent to errorCode % 1000; the feature digit is not sent.
        int errorId = errorCode - feature * 1000000 - type * 1000;

        // Send event
        IMonitorEx.EventStreamEx eventStream = IMonitorEx.openEventStream(907550001);
        eventStream.setParam(eventStream, "PACKAGE_NAME", packageName)
                .setParam(eventStream, "ERROR_TYPE", type)
                .setParam(eventStream, "ERROR_CODE", errorId);
        // The stream is closed after sending whether or not the send went through.
        IMonitorEx.sendEvent(eventStream);
        IMonitorEx.closeEventStream(eventStream);
    }
}
