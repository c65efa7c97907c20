package com.huawei.wisesecurity.kfs.ha.statistic;

/**
 * Forwards the report period to its TimeStorage; calling the setter while that field is null
 * throws NullPointerException.
 */
public class CallFrequencyMonitor {
    private TimeStorage timeStorage;

    public void setReportPeriod(long reportPeriod) {
        this.timeStorage.setReportPeriod(reportPeriod);
    }
}
