/*
 * Reports a seven-digit native error code to the platform event monitor, tagged with the current
 * process name. The process name is read by reflection on ActivityThread, and the code is split
 * into a type and a code before it is sent. The event stream is opened, filled, sent and closed
 * within a single call.
 */
package com.huawei.enginenativelib.userevent;

import android.util.Log;

import com.huawei.android.util.IMonitorEx;

import java.lang.reflect.InvocationTargetException;

public class NativeReporterTool {
    public static final String TAG = NativeReporterTool.class.getSimpleName();

    /**
     * Returns the empty string when any reflective step throws. reportBrushNativeError treats that
     * as a reason to report nothing.
     */
    public static String getCurrentProcessName() {
        String processName = "";
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Object obj = clazz.getMethod("currentActivityThread").invoke(null);
            processName = clazz.getMethod("getProcessName").invoke(obj).toString();
        } catch (ClassNotFoundException | IllegalAccessException
                | InvocationTargetException | NoSuchMethodException e) {
            Log.e(TAG, "get process name failed");
        }
        return processName;
    }

    public static void reportBrushNativeError(int waitReportErrorCode) {
        String processName = getCurrentProcessName();
        // The range 1010001 to 9999999 keeps every accepted value at seven digits, with its
        // leading digit and its middle three digits at least 1.
        if (processName != null && !processName.isEmpty() && waitReportErrorCode != 0 &&
                waitReportErrorCode <= 9999999 && waitReportErrorCode >= 1010001) {
            // For example, 1012345 gives errorModel 1, errorType 12 and errorCode 345. Only the
            // process name, the type and the code are set on the event.
            int errorModel = waitReportErrorCode / 1000000;
            int errorType = (waitReportErrorCode % 1000000) / 1000;
            int errorCode = waitReportErrorCode - errorModel * 1000000 - errorType * 1000;
            IMonitorEx.EventStreamEx eventStreamEx = IMonitorEx.openEventStream(907550001);
            eventStreamEx.setParam(eventStreamEx, "PACKAGE_NAME", processName).
                    setParam(eventStreamEx, "ERROR_TYPE", errorType).
                    setParam(eventStreamEx, "ERROR_CODE", errorCode);
            IMonitorEx.sendEvent(eventStreamEx);
            IMonitorEx.closeEventStream(eventStreamEx);
        }
    }
}
