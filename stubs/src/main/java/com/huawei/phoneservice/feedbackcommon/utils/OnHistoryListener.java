/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.utils.OnHistoryListener (feedback SDK the tree
 * lacks): told the feedbacks of a history page (this page and all loaded so far), or why none.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;

import java.util.List;

public interface OnHistoryListener {
    void showData(List<FeedBackResponse.ProblemEnity> page, List<FeedBackResponse.ProblemEnity> all);

    void setThrowableView(Throwable throwable);

    void setErrorView(FaqConstants.FaqErrorCode errorCode);
}
