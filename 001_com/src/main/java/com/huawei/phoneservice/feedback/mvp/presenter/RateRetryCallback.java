/*
 * Reports the outcome of a rating that was reposted after a token refresh, reaching the view, the
 * like flag and the action info through the originating RateCallback. It has no refresh branch, so
 * any failure here ends as a rating error with no further retry.
 */
package com.huawei.phoneservice.feedback.mvp.presenter;

import android.app.Activity;

import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.feedback.entity.RateResult;
import com.huawei.phoneservice.feedback.mvp.contract.FeedbackView;

import org.jetbrains.annotations.Nullable;

class RateRetryCallback extends FaqCallback<RateResult> {

    final RateUpdateRequest updateRequest;

    RateRetryCallback(RateUpdateRequest updateRequest, Class<RateResult> rateResultClass, Activity ac) {
        super(rateResultClass, ac);
        this.updateRequest = updateRequest;
    }

    @Override
    public void onResult(@Nullable Throwable throwable, @Nullable RateResult rateResult) {
        if (throwable == null) {
            updateRequest.rateCallback.presenter.view.onRateResult(updateRequest.rateCallback.satisfied, updateRequest.rateCallback.actionInfo);
        } else {
            updateRequest.rateCallback.presenter.view.onRateError(updateRequest.rateCallback.actionInfo);
        }

    }
}
