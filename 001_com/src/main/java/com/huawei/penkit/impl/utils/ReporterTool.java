package com.huawei.penkit.impl.utils;

import android.content.Context;

import com.huawei.stylus.baseengine.common.EngineLog;

/**
 * ReporterTool.
 */
public class ReporterTool {
    /**
     * reportMonitorInfo.
     *
     * @param context   context
     * @param type      int
     * @param value     int
     * @param subType   int
     */
    public static void reportMonitorInfo(Context context, int type, int value, int subType) {
        // Only logs the call; context, type, value and subType are not used.
        EngineLog.info(ReporterTool.class.getSimpleName(), "reportMonitorInfo");

    }
}
