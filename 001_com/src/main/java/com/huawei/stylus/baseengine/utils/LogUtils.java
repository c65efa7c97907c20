package com.huawei.stylus.baseengine.utils;

import android.util.Log;
import android.view.MotionEvent;

/**
 * LogUtils控制log打印
 */
public final class LogUtils {
    public static final int LOG_LEVEL_DEBUG = 3;

    public static final int LOG_LEVEL_INFO = 2;

    public static final int LOG_LEVEL_ERROR = 1;

    private static final String TAG = LogUtils.class.getSimpleName();

    private static final String MODULE_TAG = "BaseEngine-";

    /**
     * Read once at class load; changing the log property later has no effect until the process
     * restarts.
     */
    private static boolean sIsDebug = Log.isLoggable(LogUtils.TAG, LOG_LEVEL_DEBUG);

    private LogUtils() {
    }

    /**
     * log print 打印
     *
     * @param tag TAG
     * @param msg msg
     */
    public static void d(String tag, String msg) {
        // Only debug output is gated; info, warn and error always print.
        if (sIsDebug) {
            Log.d(MODULE_TAG + tag, "debug:" + msg);
        }
    }

    /**
     * log print 打印
     *
     * @param tag TAG
     * @param msg msg
     */
    public static void i(String tag, String msg) {
        Log.i(MODULE_TAG + tag, "info:" + msg);
    }

    /**
     * log print 打印
     *
     * @param tag TAG
     * @param msg msg
     */
    public static void w(String tag, String msg) {
        Log.w(MODULE_TAG + tag, "warn: " + msg);
    }

    /**
     * log print 打印
     *
     * @param tag TAG
     * @param msg msg
     */
    public static void e(String tag, String msg) {
        Log.e(MODULE_TAG + tag, "error:" + msg);
    }

    /**
     * 是否可以打印
     *
     * @return true可以打印 false不能打印
     */
    public static boolean canDebug() {
        return sIsDebug;
    }

    /**
     * 打印预测日志
     *
     * @param currentEvent     currentEvent
     * @param historicalIdx    historicalIdx
     */
    public static void printPredictLog(MotionEvent currentEvent, int historicalIdx) {
        // The bounds check keeps the historical getters from being called with an index outside
        // 0..getHistorySize()-1. An event with no history always takes this branch and logs an
        // error.
        if (currentEvent == null || historicalIdx < 0 || historicalIdx >= currentEvent.getHistorySize()) {
            LogUtils.e(TAG, "event is null or wrong array index");
            return;
        }
        // The line is built only in debug mode, but it is written at info level.
        if (canDebug()) {
            StringBuffer log = new StringBuffer();
            log.append("i:").append(historicalIdx)
                    .append(",HistoricalX:").append(currentEvent.getHistoricalX(historicalIdx))
                    .append(",HistoricalY:").append(currentEvent.getHistoricalY(historicalIdx))
                    .append(",HistoricalEventTime:").append(currentEvent.getHistoricalEventTime(historicalIdx))
                    .append(",Pressure:").append(currentEvent.getHistoricalPressure(historicalIdx))
                    .append(",eventX:").append(currentEvent.getX()).append(",eventY:").append(currentEvent.getY());
            LogUtils.i(TAG, log.toString());
        }
    }
}
