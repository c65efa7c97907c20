/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.utils.SubmitListener (feedback SDK the tree
 * lacks): told how a feedback submission ended (type 6 sent with the feedback id, 7 failed with a
 * code).
 */
package com.huawei.phoneservice.feedbackcommon.utils;

public interface SubmitListener {
    void submitNotify(int type, int code, String content);
}
