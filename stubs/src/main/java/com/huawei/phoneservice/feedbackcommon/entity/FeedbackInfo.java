/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo (feedback SDK the tree lacks):
 * one feedback as the user wrote it on the feedback screen.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FeedbackInfo {
    private String problemId;

    private String problemDesc;

    private String contact;

    private String srCode;

    private String problemType;

    private Long associatedId;

    private String uniqueCode;

    private String zipFileName;

    private long logsSize;

    private int flag;
}
