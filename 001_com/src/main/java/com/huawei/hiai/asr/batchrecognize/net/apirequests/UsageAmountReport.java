/*
 * Carries the user id, order id and auth token that ApiClient's init request attaches to its body;
 * plain fields with getters and setters.
 */
package com.huawei.hiai.asr.batchrecognize.net.apirequests;

/**
 * Usage amount report sent with the task init request.
 */
public class UsageAmountReport {
    private String authorization;
    /**
     * Filled from the task's order id, not from the server-side recognition task id.
     */
    private String taskId;
    private String uid;

    public String getAuthorization() {
        return authorization;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUid() {
        return uid;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
