/*
 * Wraps androidx.tracing sections and logs elapsed milliseconds, all gated by a flag read once
 * when the class loads. beginTrace and endTrace are meant to be called as a pair and share one
 * static name and start time, so a second beginTrace before endTrace replaces both. runWithTrace
 * keeps its start time in a local variable and brackets the runnable in its own section.
 */
package com.huawei.hinote.common;

import androidx.tracing.Trace;

import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;

/**
 * trace工具类
 *
 */
public class TraceUtil {
    private static final String TAG = "TraceUtil";

    /**
     * Read once, so changing the setting has no effect until the process restarts.
     */
    private static final boolean traceEnabled = HiNoteUtils.isTraceTestEnabled();
    private static String traceName;
    private static long traceStartTime;

    private TraceUtil() {

    }

    /**
     * 开启跟踪
     *
     * @param traceName 跟踪名称
     */
    public static void beginTrace(String traceName) {
        if (traceName == null) {
            return;
        }

        if (traceEnabled) {
            Trace.beginSection(traceName);
            TraceUtil.traceName = traceName;
            traceStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 结束当前跟踪
     */
    public static void endTrace() {
        if (traceEnabled) {
            Trace.endSection();
            Logger.logDebugFormatted(TAG, "runnable {0} consume {1}ms",
                    traceName, System.currentTimeMillis() - traceStartTime);
            // Clearing the stored name and time means the next endTrace logs only what the next
            // beginTrace sets.
            traceName = "";
            traceStartTime = 0;
        }
    }

    /**
     * 执行带跟踪的任务
     *
     * @param traceName 任务名
     * @param runnable  任务逻辑
     */
    public static void runWithTrace(String traceName, Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Without a name, or with tracing off, the runnable still runs, just without a section or
        // timing log.
        if (traceName == null || !traceEnabled) {
            ThreadUtils.runTask(runnable);
            return;
        }
        long startTime = System.currentTimeMillis();
        // Section names get a "TraceUtil" prefix, so "load" becomes "TraceUtilload"; the measured
        // time covers only the ThreadUtils.runTask call.
        Trace.beginSection("TraceUtil" + traceName);
        ThreadUtils.runTask(runnable);
        Trace.endSection();
        Logger.logDebugFormatted(TAG, "runnable {0} consume {1}ms",
                traceName, System.currentTimeMillis() - startTime);
    }
}
