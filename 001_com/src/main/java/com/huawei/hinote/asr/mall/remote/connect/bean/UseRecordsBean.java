/*
 * Holds one record of recognition time used, as the store server returns it. Everything is kept as
 * received and exposed read-only.
 */
package com.huawei.hinote.asr.mall.remote.connect.bean;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * A use of recognition time: the task, when it ran, how long it took and how it ended.
 */
@NotObfuscationPointCut
public class UseRecordsBean {
    private String taskId;
    private String recordTime;
    /**
     * A bare number. Its unit is given separately by durationUnit, so the two must be read
     * together.
     */
    private long duration;
    private String durationUnit;
    private String resultCode;

    public String getTaskId() {
        return taskId;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getDurationUnit() {
        return durationUnit;
    }

    public String getResultCode() {
        return resultCode;
    }
}
