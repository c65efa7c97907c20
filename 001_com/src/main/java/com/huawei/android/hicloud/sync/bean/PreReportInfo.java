/*
 * Holds summary figures for one prepare phase of a sync: trace id, sync type, attempt count, a
 * start and end time, and a list of ReportDetailItem entries. Values are set and read through
 * plain accessors, and elapsed time is the only derived value.
 */
package com.huawei.android.hicloud.sync.bean;

import java.util.List;

public class PreReportInfo {
    private List<ReportDetailItem> details;
    private long elapsedRealtime;
    private long firstStartTime;
    private long lastEndTime;
    /**
     * Starts at -1, so a count that was never set can be told apart from one set to zero.
     */
    private int prepareTimes = -1;
    private String prepareTraceId;
    private String syncType;

    public List<ReportDetailItem> getDetails() {
        return this.details;
    }

    /**
     * Recomputed from the two stored times on each call instead of read from the field, so later
     * setFirstStartTime or setLastEndTime calls are reflected; for example, 1000 and 1600 give
     * 600.
     */
    public long getElapsedRealtime() {
        return this.lastEndTime - this.firstStartTime;
    }

    public long getFirstStartTime() {
        return this.firstStartTime;
    }

    public long getLastEndTime() {
        return this.lastEndTime;
    }

    public int getPrepareTimes() {
        return this.prepareTimes;
    }

    public String getPrepareTraceId() {
        return this.prepareTraceId;
    }

    public String getSyncType() {
        return this.syncType;
    }

    public void setDetails(List<ReportDetailItem> details) {
        this.details = details;
    }

    public void setElapsedRealtime(long firstStartTime, long lastEndTime) {
        this.firstStartTime = firstStartTime;
        this.lastEndTime = lastEndTime;
        this.elapsedRealtime = lastEndTime - firstStartTime;
    }

    public void setFirstStartTime(long firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    public void setLastEndTime(long lastEndTime) {
        this.lastEndTime = lastEndTime;
    }

    public void setPrepareTimes(int prepareTimes) {
        this.prepareTimes = prepareTimes;
    }

    public void setPrepareTraceId(String prepareTraceId) {
        this.prepareTraceId = prepareTraceId;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }
}
