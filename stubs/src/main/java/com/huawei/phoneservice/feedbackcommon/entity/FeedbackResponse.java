/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.entity.FeedbackResponse (feedback SDK the tree lacks):
 * the server's answer to a submitted feedback: the id it gave it.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

public class FeedbackResponse {
    public String feedbackId;
}
