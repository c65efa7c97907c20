/*
 * Event describing upload progress for one uri, deriving the remaining size and a 0-to-1 fraction
 * from the total and uploaded counts.
 */
package com.huawei.hiai.asr.batchrecognize.event;

import com.huawei.hiai.asr.batchrecognize.db.State;

public class BatchUploadEvent {

    private int eventCode;

    private int statusCode;

    private String description;

    private String uri;

    private long totalSize;

    private long unuploadedSize;

    private long uploadedSize;

    private double uploadPercent;

    public BatchUploadEvent(int eventCode, State state, String uri, long totalSize, long uploadedSize) {
        this.eventCode = eventCode;
        this.statusCode = state.getCode();
        this.description = state.getDesc();
        this.uri = uri;
        this.totalSize = totalSize;
        // Uploaded counts at or above the total are clamped. Total 1000 with uploaded 1200 gives
        // uploaded 1000, remaining 0 and percent 1.0. Total 0 with uploaded 0 also lands here,
        // with percent 1.0.
        if (uploadedSize >= totalSize) {
            this.uploadedSize = totalSize;
            this.unuploadedSize = 0;
            this.uploadPercent = 1.0;
        } else {
            this.uploadedSize = uploadedSize;
            this.unuploadedSize = totalSize - uploadedSize;
            // Example: total 1000 with uploaded 250 gives remaining 750 and percent 0.25.
            if (totalSize != 0) {
                this.uploadPercent = uploadedSize * 1.0d / totalSize;
            } else {
                this.uploadPercent = 0.0D;
            }
        }
    }


}
