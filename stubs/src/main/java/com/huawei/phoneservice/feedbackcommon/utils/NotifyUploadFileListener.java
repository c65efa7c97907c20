/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.utils.NotifyUploadFileListener (feedback SDK the
 * tree lacks): told how a media upload ended (4 uploaded with the attach name, 5 failed with a code).
 */
package com.huawei.phoneservice.feedbackcommon.utils;

public interface NotifyUploadFileListener {
    void uploadNotify(int loadResult, int errCode, String attach);
}
