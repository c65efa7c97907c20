package com.huawei.wisesecurity.kfs.ha.statistic;

import android.content.Context;

/**
 * Forwards the report period to its TimeStorage, which is made for the given context.
 */
public class CallFrequencyMonitor {
    private TimeStorage timeStorage;

    public CallFrequencyMonitor(Context context) {
        this.timeStorage = new TimeStorage(context);
    }

    public void setReportPeriod(long reportPeriod) {
        this.timeStorage.setReportPeriod(reportPeriod);
    }
}
