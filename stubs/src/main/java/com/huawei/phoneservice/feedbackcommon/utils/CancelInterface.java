/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.utils.CancelInterface (feedback SDK the tree
 * lacks): stops a running log upload (true) or lets a new one start (false).
 */
package com.huawei.phoneservice.feedbackcommon.utils;

public interface CancelInterface {
    void isCancel(boolean cancel);
}
