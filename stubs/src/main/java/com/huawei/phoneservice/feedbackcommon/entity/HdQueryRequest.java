/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.entity.HdQueryRequest (feedback SDK the tree lacks):
 * asks for the full-size files of one uploaded feedback.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

public class HdQueryRequest {
    private long uploadFeedbackId;

    private String serialNum;

    public long getUploadFeedbackId() {
        return uploadFeedbackId;
    }

    public void setUploadFeedbackId(long uploadFeedbackId) {
        this.uploadFeedbackId = uploadFeedbackId;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }
}
