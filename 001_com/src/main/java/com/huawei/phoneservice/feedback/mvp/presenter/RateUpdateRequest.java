/*
 * Waits for the SDK's accessToken update after a rating got a 401, then reposts the rating with
 * the new token and a RateRetryCallback.
 */
package com.huawei.phoneservice.feedback.mvp.presenter;

import android.app.Activity;

import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedback.entity.RateResult;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRateRequest;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;

class RateUpdateRequest extends BaseSdkUpdateRequest<FeedBackRateRequest> {
    final RateCallback rateCallback;

    RateUpdateRequest(RateCallback rateCallback, FeedBackRateRequest request) {
        super(request);
        this.rateCallback = rateCallback;
    }

    @Override
    public void onCallback(String requestTag, String sdkName, String sdkNum, FeedBackRateRequest feedBackRequest) {
        // Other tags are ignored, and the listener stays registered.
        if ("accessToken".equals(requestTag)) {
            // Removed before reposting so a later token update cannot send the rating twice.
            FaqSdk.getISdk().unregisterUpdateListener(this);
            feedBackRequest.setAccessToken(sdkNum);
            // The presenter's context is cast to Activity again, so it must still be an Activity
            // when the token arrives.
            FeedbackCommonManager.INSTANCE.postRate(rateCallback.presenter.context,
                    feedBackRequest,
                    new RateRetryCallback(this, RateResult.class,
                            (Activity) rateCallback.presenter.context));

        }

    }
}
