/*
 * Stand-in for com.huawei.phoneservice.feedback.mvp.contract.HistoryView (feedback SDK the tree
 * lacks): the page that lists the user's feedbacks.
 */
package com.huawei.phoneservice.feedback.mvp.contract;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;

import java.util.List;

public interface HistoryView {
    void showHistory(List<FeedBackResponse.ProblemEnity> page, List<FeedBackResponse.ProblemEnity> all);

    void setThrowableView(Throwable throwable);

    void setErrorView(FaqConstants.FaqErrorCode errorCode);
}
