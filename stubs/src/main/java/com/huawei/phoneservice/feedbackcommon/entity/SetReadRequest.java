/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.entity.SetReadRequest (feedback SDK the tree lacks):
 * marks the answer to one feedback read.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

public class SetReadRequest {
    private final String accessToken;

    private final String problemId;

    public SetReadRequest(String accessToken, String problemId) {
        this.accessToken = accessToken;
        this.problemId = problemId;
    }
}
