/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.entity.FeedbackZipBean (feedback SDK the tree lacks):
 * one packed log file sent with a feedback.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FeedbackZipBean {
    private String fileName;
}
