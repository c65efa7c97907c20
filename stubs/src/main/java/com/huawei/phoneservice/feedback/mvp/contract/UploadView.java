/*
 * Stand-in for com.huawei.phoneservice.feedback.mvp.contract.UploadView (feedback SDK the tree lacks):
 * the page that writes a feedback: what the user wrote and chose, told how the sending goes.
 */
package com.huawei.phoneservice.feedback.mvp.contract;

import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo;

import java.util.List;

public interface UploadView {
    FeedbackInfo getFeedbackInfo();

    List<String> getImagePaths();

    void onUploadStarted();

    void onUploadFinished();

    void onUploadSuccess(String feedbackId);

    void onUploadFailed(String message);
}
