/*
 * Handles the result of a rating post. Success reports the like flag and action info to the view.
 * A 401 with an SDK accessToken error hands the original request to a RateUpdateRequest, which
 * waits for a refreshed token and reposts it. Any other failure reports a rating error for the
 * same action.
 */
package com.huawei.phoneservice.feedback.mvp.presenter;

import android.app.Activity;

import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.network.FaqWebServiceException;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedback.entity.ProblemActionInfo;
import com.huawei.phoneservice.feedback.entity.RateResult;
import com.huawei.phoneservice.feedback.mvp.contract.FeedbackView;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRateRequest;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import org.jetbrains.annotations.Nullable;

/*
 * The callback for rate
 */
class RateCallback extends FaqCallback<RateResult> {
    /**
     * Package-visible so RateUpdateRequest and RateRetryCallback can reach the presenter's view
     * and context through this callback.
     */
    final FeedbackPresenter presenter;

    final boolean satisfied;

    final ProblemActionInfo actionInfo;

    /**
     * The original rating request, reposted unchanged apart from its access token after a refresh.
     */
    final FeedBackRateRequest request;

    RateCallback(FeedbackPresenter presenter, Class<RateResult> resultClass,
                 Activity ac, boolean satisfied, ProblemActionInfo actionInfo, FeedBackRateRequest request) {
        super(resultClass, ac);
        this.presenter = presenter;
        this.satisfied = satisfied;
        this.actionInfo = actionInfo;
        this.request = request;
    }

    @Override
    public void onResult(@Nullable Throwable throwable, @Nullable RateResult rateResult) {
        if (throwable == null) {
            presenter.view.onRateResult(satisfied, actionInfo);
        } else {
            if (throwable instanceof FaqWebServiceException
                    && ((FaqWebServiceException) throwable).errorCode == 401
                    && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                // The listener is registered before the refresh is requested, so it is already
                // listening when the new token arrives.
                FaqSdk.getISdk().registerUpdateListener(new RateUpdateRequest(this, request));
                FaqSdk.getISdk().onSdkErr("accessToken",
                        SdkProblemManager.getSdk().getSdk("accessToken"));
            } else {
                presenter.view.onRateError(actionInfo);
            }

        }
    }
}
