/*
 * Stand-in for com.huawei.phoneservice.feedback.mvp.contract.FeedbackView (feedback SDK the tree
 * lacks): the page that shows one feedback with its answers and takes ratings.
 */
package com.huawei.phoneservice.feedback.mvp.contract;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.feedback.entity.ProblemActionInfo;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;

import java.util.List;

public interface FeedbackView {
    void showProblemDetail(FeedBackResponse.ProblemEnity problemEnity);

    void showFeedbackList(List<FeedBackResponse.ProblemEnity> list);

    void showListError();

    void setThrowableView(Throwable throwable);

    void setErrorView(FaqConstants.FaqErrorCode errorCode);

    void onRateResult(boolean satisfied, ProblemActionInfo actionInfo);

    void onRateError(ProblemActionInfo actionInfo);
}
