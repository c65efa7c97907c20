/*
 * Keeps a settable report period, starting at 1800000, and makes sure a statistic start time is
 * stored in the "callStatistic" preferences.
 */
package com.huawei.wisesecurity.kfs.ha.statistic;

import android.content.Context;

import com.huawei.wisesecurity.kfs.util.SpUtil;

public class TimeStorage {
    private long reportPeriod;
    private final SpUtil spUtil;

    TimeStorage(Context context) {
        this.reportPeriod = 1800000;
        this.spUtil = new SpUtil(context, "callStatistic");
        // Record the statistic start time on first use
        if (this.spUtil.readLong("callStatisticStartTime", 0) == 0) {
            this.spUtil.writeLong("callStatisticStartTime", System.currentTimeMillis());
        }
    }

    void setReportPeriod(long reportPeriod) {
        this.reportPeriod = reportPeriod;
    }
}
