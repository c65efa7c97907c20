/*
 * Loads the feedback list and a single problem's detail for a FeedbackView, and submits
 * satisfaction ratings and file downloads through the shared feedback managers. Every request
 * casts the stored context to Activity, so setContext must be given an Activity before any of
 * these calls. The two loads and the rating share one recovery path. A 401 web error, while the
 * SDK also reports an accessToken error, registers a one-shot update listener, asks the SDK to
 * refresh the token, and retries the request once with the new token. Any other error goes
 * straight to the view's error display.
 */
package com.huawei.phoneservice.feedback.mvp.presenter;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.network.FaqWebServiceException;
import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.FaqStringUtil;
import com.huawei.phoneservice.faq.base.util.VideoCallBack;
import com.huawei.phoneservice.feedback.entity.ProblemActionInfo;
import com.huawei.phoneservice.feedback.entity.RateResult;
import com.huawei.phoneservice.feedback.mvp.base.BasePresenter2;
import com.huawei.phoneservice.feedback.mvp.contract.FeedbackView;
import com.huawei.phoneservice.feedback.mvp.contract.PresenterLifecycle;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRateRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import org.jetbrains.annotations.Nullable;

/**
 * Feedback list page
 */
public class FeedbackPresenter extends BasePresenter2<FeedbackView> implements PresenterLifecycle {

    protected Gson gson = new Gson();

    /**
     * Package-private so RateUpdateRequest can reach it through the presenter when it reposts a
     * rating; it stays null until setContext is called.
     */
    Context context;

    public FeedbackPresenter(FeedbackView view) {
        super(view);
    }

    /**
     * submit the user rating information
     */
    public void rateFeedback(FeedBackRateRequest feedBackRequest, boolean isLike, ProblemActionInfo problemActionInfo) {
        // The callback carries the like flag, the action info and the request itself, so it can
        // report the outcome to the view and repost the same request after a token refresh.
        FeedbackCommonManager.INSTANCE.postRate(context,
                feedBackRequest, new RateCallback(this, RateResult.class, (Activity) context, isLike, problemActionInfo, feedBackRequest));
    }

    /**
     * download file
     */
    public void downloadFile(String url, VideoCallBack videoCallBack, String siteCode, String clickEvent) {
        // The download starts against the stored context cast to Activity, and the video callback
        // is handed to the manager to receive the result.
        SdkProblemManager.getManager().downLoadFile((Activity) context,
                url, videoCallBack, siteCode);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Must be given an Activity before any request is made, since each request casts this value.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * get problem detail
     */
    public void loadProblemDetail(final FeedBackRequest feedBackRequest) {

        // Requests the detail for the problem named in the request; the anonymous callback below
        // handles both the first response and the token-refresh retry.
        FeedbackCommonManager.INSTANCE.getDataFromDetail(context,
                feedBackRequest, new FaqCallback<FeedBackResponse.ProblemEnity>(FeedBackResponse.ProblemEnity.class, (Activity) context) {

                    @Override
                    public void onResult(@Nullable Throwable throwable, @Nullable FeedBackResponse.ProblemEnity problemEnity) {
                        if (throwable == null) {
                            // A null entity, or one with an empty problem id, counts as no data
                            // and shows the EMPTY_DATA_ERROR view rather than a blank detail.
                            if (problemEnity == null || FaqStringUtil.isEmpty(problemEnity.getProblemId())) {
                                view.setErrorView(FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR);
                            } else {
                                view.showProblemDetail(problemEnity);
                            }
                        } else {
                            // A token refresh needs both a 401 from the web service and an
                            // accessToken error reported by the SDK; a 401 without that SDK error
                            // falls to the generic throwable view.
                            if (throwable instanceof FaqWebServiceException
                                    && ((FaqWebServiceException) throwable).errorCode == 401
                                    && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                                // The listener is registered before onSdkErr is called below, so
                                // it is already in place when the refreshed token is delivered.
                                FaqSdk.getISdk().registerUpdateListener(new BaseSdkUpdateRequest<FeedBackRequest>(feedBackRequest) {
                                    @Override
                                    public void onCallback(String requestTag, String sdkName,
                                                           String sdkNum, FeedBackRequest feedBackRequest) {
                                        // Updates for other tags are ignored, and the listener
                                        // stays registered until the accessToken update arrives.
                                        if ("accessToken".equals(requestTag)) {
                                            // Unregistering first makes this a one-shot listener,
                                            // so a later token update does not repeat the request.
                                            FaqSdk.getISdk().unregisterUpdateListener(this);
                                            // sdkNum carries the refreshed token value, which is
                                            // written into the request before it is resent.
                                            feedBackRequest.setAccessToken(sdkNum);
                                            // The retry callback has no 401 branch, so a second
                                            // failure goes directly to the throwable view and no
                                            // further refresh is attempted.
                                            FeedbackCommonManager.INSTANCE.getDataFromDetail(context, feedBackRequest,
                                                    new FaqCallback<FeedBackResponse.ProblemEnity>(FeedBackResponse.ProblemEnity.class, (Activity) context) {
                                                        @Override
                                                        public void onResult(@Nullable Throwable throwable, @Nullable FeedBackResponse.ProblemEnity problemEnity) {
                                                            if (throwable != null) {
                                                                view.setThrowableView(throwable);
                                                            } else {
                                                                // On this retry only a null entity is treated as
                                                                // empty data.
                                                                if (problemEnity == null) {
                                                                    view.setErrorView(FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR);
                                                                } else {
                                                                    view.showProblemDetail(problemEnity);
                                                                }
                                                            }

                                                        }
                                                    });
                                        }

                                    }
                                });
                                // Asks the SDK to refresh the accessToken, passing the current
                                // value from the SDK store; the listener registered above receives
                                // the result.
                                FaqSdk.getISdk().onSdkErr("accessToken",
                                        SdkProblemManager.getSdk().getSdk("accessToken"));
                            } else {
                                view.setThrowableView(throwable);
                            }
                        }

                    }
                });
    }

    /**
     * get problem list
     */
    public void loadFeedbackList(final FeedBackRequest feedBackRequest) {
        //update read state
        SdkProblemManager.getManager().setRead(context, feedBackRequest.getProblemId(), null);
        // The read flag is updated before the list request, so the problem is marked read even if
        // the list then fails to load.
        FeedbackCommonManager.INSTANCE.getFeedBackList(context,
                feedBackRequest, new FaqCallback<FeedBackResponse>(FeedBackResponse.class, (Activity) context) {
                    @Override
                    public void onResult(@Nullable Throwable throwable, @Nullable FeedBackResponse response) {

                        if (throwable == null) {
                            // A null response or an empty data list shows the list error view.
                            if (response == null || FaqCommonUtils.isEmpty(response.getDataList())) {
                                view.showListError();
                            } else {
                                view.showFeedbackList(response.getDataList());
                            }
                        } else {
                            // Same refresh rule as the detail load: a 401 plus an SDK-reported
                            // accessToken error; every other failure shows the list error.
                            if (throwable instanceof FaqWebServiceException
                                    && ((FaqWebServiceException) throwable).errorCode == 401
                                    && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                                // Registered before onSdkErr below so the refreshed token is not
                                // missed; it captures this request and receives it back in
                                // onCallback.
                                FaqSdk.getISdk().registerUpdateListener(new BaseSdkUpdateRequest<FeedBackRequest>(feedBackRequest) {
                                    @Override
                                    public void onCallback(String requestTag, String sdkName,
                                                           String sdkNum, FeedBackRequest feedBackRequest) {
                                        if ("accessToken".equals(requestTag)) {
                                            // One-shot: the listener is removed as soon as the
                                            // accessToken update arrives.
                                            FaqSdk.getISdk().unregisterUpdateListener(this);
                                            feedBackRequest.setAccessToken(sdkNum);

                                            FeedbackCommonManager.INSTANCE.getFeedBackList(context, feedBackRequest,
                                                    new FaqCallback<FeedBackResponse>(FeedBackResponse.class, (Activity) context) {
                                                        @Override
                                                        public void onResult(@Nullable Throwable throwable, @Nullable FeedBackResponse feedBackResponse) {
                                                            // On retry, a non-null response is shown even when
                                                            // its data list is empty, while any throwable or
                                                            // null response shows the list error; there is no
                                                            // second refresh.
                                                            if (throwable == null && feedBackResponse != null) {
                                                                view.showFeedbackList(feedBackResponse.getDataList());
                                                            } else {
                                                                view.showListError();
                                                            }

                                                        }
                                                    }
                                            );
                                        }

                                    }
                                });
                                // Triggers the token refresh that the listener above waits for.
                                FaqSdk.getISdk().onSdkErr("accessToken",
                                        SdkProblemManager.getSdk().getSdk("accessToken"));
                            } else {
                                view.showListError();
                            }

                        }
                    }
                });
    }
}
