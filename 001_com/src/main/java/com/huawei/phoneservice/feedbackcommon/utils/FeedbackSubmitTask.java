/*
 * Builds a FeedbackInfo2 request from the caller's FeedbackInfo and values read from the FaqSdk
 * settings, sends it through FeedbackCommonManager, and reports the outcome to a weakly held
 * SubmitListener. Calling submit stores the listener and runs submitFeedback. When the SDK setting
 * "isDeepLink" is "Y", submitFeedback takes the update route; otherwise it takes the
 * send-with-retry route. On a 401 while the SDK reports an accessToken error, both routes register
 * a BaseSdkUpdateRequest, ask the SDK for a new token, and resend once through a method that has
 * no token retry of its own. Each route keeps its pending call in submitRef, replacing the
 * previous one.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.network.FaqWebServiceException;
import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo2;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackResponse;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackZipBean;
import com.huawei.phoneservice.feedbackcommon.network.FeedbackWebConstants;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class FeedbackSubmitTask extends FeedbackTaskBase {
    /**
     * Held weakly so the task does not keep the listener alive; once the listener is collected,
     * notifySubmitListener drops results without reporting them.
     */
    private WeakReference<SubmitListener> listener;
    private FeedbackInfo feedbackInfo;
    /**
     * Copied into the request only when non-null, so a null list leaves the request's image paths
     * unset.
     */
    private List<String> imagePaths;

    /**
     * 初始化Task
     *
     * @param context      上下文
     * @param hasZip       是否有压缩包
     * @param imagePaths   图片列表
     * @param zipFiles     压缩包列表
     * @param contactInfos 反馈信息
     */
    public FeedbackSubmitTask(Context context, boolean hasZip, List<String> imagePaths, List<FeedbackZipBean> zipFiles, FeedbackInfo contactInfos) {
        // The context, hasZip and zipFiles fields set here are not declared in this class and come
        // from FeedbackTaskBase; zipFiles is put into the request only when hasZip is true.
        this.context = context;
        this.imagePaths = imagePaths;
        this.feedbackInfo = contactInfos;
        this.hasZip = hasZip;
        this.zipFiles = zipFiles;
    }

    /**
     * Reports failure type 7 with code 3 unless the deep-link setting is "Y" and the server code
     * is 401 or 405, in which case that code is passed through. For example, a 405 in deep-link
     * mode gives (7, 405), a 500 gives (7, 3), and a null exception gives (7, 3).
     */
    private void handleWebError(FaqWebServiceException exception) {
        int handleCode = 3;
        if (exception != null && "Y".equals(FaqSdk.getSdk().getSdk("isDeepLink"))) {
            int errCode = exception.errorCode;
            if (errCode == 401 || errCode == 405) {
                handleCode = errCode;
            }
        }

        notifySubmitListener(7, handleCode, null);
    }

    /**
     * Type 6 carries the feedbackId as content on success; type 7 carries a failure code with null
     * content.
     */
    private void notifySubmitListener(int type, int code, String content) {
        SubmitListener nt = getListener();
        if (nt != null) {
            nt.submitNotify(type, code, content);
        }
    }

    private SubmitListener getListener() {
        return listener != null ? listener.get() : null;
    }

    /**
     * 提交反馈信息
     */
    @Override
    protected void submitFeedback() {
        // With no feedback info nothing is sent and the listener is never called, so the caller
        // gets no result at all.
        if (feedbackInfo == null) {
            return;
        }

        // Problem, contact, SR code and associated ids come from the caller's FeedbackInfo;
        // channel, locale, device, version and token values come from the global FaqSdk settings.
        FeedbackInfo2 feedbackInfo2 = new FeedbackInfo2();
        feedbackInfo2.setProblemId(feedbackInfo.getProblemId());
        feedbackInfo2.setChannel(FaqSdk.getSdk().getSdk("channel"));
        feedbackInfo2.setCountry(FaqSdk.getSdk().getSdk("country"));
        feedbackInfo2.setLanguageCode(FaqSdk.getSdk().getSdk("languageCode"));
        feedbackInfo2.setLanguage(FaqSdk.getSdk().getSdk("language"));
        feedbackInfo2.setProblemDesc(feedbackInfo.getProblemDesc());
        feedbackInfo2.setContact(feedbackInfo.getContact());
        if (imagePaths != null) {
            feedbackInfo2.setImagePaths(imagePaths);
        }

        feedbackInfo2.setShaSN(FaqSdk.getSdk().getSdk("shaSN"));
        feedbackInfo2.setEmuiVersion(FaqSdk.getSdk().getSdk("emuiVersion"));
        feedbackInfo2.setAppVersion(FaqSdk.getSdk().getSdk("appVersion"));
        feedbackInfo2.setModel(FaqSdk.getSdk().getSdk("model"));
        feedbackInfo2.setAccessToken(FaqSdk.getSdk().getSdk("accessToken"));
        // Soft version is set only when the SDK holds a non-empty value; srCode below follows the
        // same rule.
        String softversion = FaqSdk.getSdk().getSdk("softversion");
        if (!TextUtils.isEmpty(softversion)) {
            feedbackInfo2.setSoftVersion(softversion);
        }

        if (!TextUtils.isEmpty(feedbackInfo.getSrCode())) {
            feedbackInfo2.setSrCode(feedbackInfo.getSrCode());
        }

        feedbackInfo2.setProblemType(feedbackInfo.getProblemType());
        if (!TextUtils.isEmpty(String.valueOf(feedbackInfo.getAssociatedId()))) {
            feedbackInfo2.setAssociatedId(feedbackInfo.getAssociatedId());
            feedbackInfo2.setUniqueCode(feedbackInfo.getUniqueCode());
        }

        // The ".zip" suffix is appended here, so a stored zip name of "log" is sent as "log.zip".
        if (hasZip) {
            feedbackInfo2.setZipFileName(feedbackInfo.getZipFileName() + ".zip");
            feedbackInfo2.setZipFiles(zipFiles);
        }

        // Deep-link mode goes to the update endpoint and otherwise a new feedback is sent; each
        // path has its own token-refresh retry.
        if ("Y".equals(FaqSdk.getSdk().getSdk("isDeepLink"))) {
            updateFeedback(feedbackInfo2);
        } else {
            sendFeedbackWithRetry(feedbackInfo2);
        }
    }

    /**
     * Used only for the single resend after an accessToken refresh in sendFeedbackWithRetry.
     * Unlike that method, it has no 401 retry and leaves the zip file in place on success, so a
     * repeated 401 ends as a failure report.
     */
    private void sendFeedback(FeedbackInfo2 feedbackInfo2) {
        /**
         * 发送反馈信息给服务器
         */
        Submit<FeedbackResponse> task = FeedbackCommonManager.INSTANCE.callFeedBackService(context, feedbackInfo2, new FaqCallback<FeedbackResponse>(FeedbackResponse.class, null) {

            @Override
            public void onResult(@Nullable Throwable e, @Nullable FeedbackResponse result) {
                if (e == null && result != null) {
                    // Code -1 fills the code slot on success; the server's feedbackId is the
                    // payload.
                    notifySubmitListener(6, -1, result.feedbackId);
                } else {
                    // An error that is neither a network failure nor a FaqWebServiceException
                    // is still reported, as code 3.
                    if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                        // A timeout or refused connection is reported as code 1, kept apart from
                        // server errors, which go through handleWebError.
                        notifySubmitListener(7, 1, null);
                    } else if (e instanceof FaqWebServiceException) {
                        handleWebError((FaqWebServiceException) e);
                    } else {
                        handleWebError(null);
                    }
                }
            }
        });

        // Only the latest call is tracked. The old weak reference is cleared before being
        // replaced, and because the reference is weak it does not keep the Submit alive.
        if (submitRef != null) {
            submitRef.clear();
        }

        submitRef = new WeakReference<>(task);
    }

    /**
     * 发送反馈信息给服务器
     */
    private void sendFeedbackWithRetry(FeedbackInfo2 feedbackInfo2) {
        Submit<FeedbackResponse> task = FeedbackCommonManager.INSTANCE.callFeedBackService(context, feedbackInfo2, new FaqCallback<FeedbackResponse>(FeedbackResponse.class, null) {

            @Override
            public void onResult(@Nullable Throwable throwable, @Nullable FeedbackResponse feedbackResponse) {
                if (throwable == null && feedbackResponse != null) {
                    // The zip at the path from FeedbackWebConstants is deleted only after the
                    // server accepted the feedback, and before the listener is told.
                    String zipPath = FeedbackWebConstants.getZipFilePath(context);
                    File zipFile = new File(zipPath);
                    ZipUtil.deleteFile(zipFile);
                    notifySubmitListener(6, -1, feedbackResponse.feedbackId);
                } else {
                    // A refresh starts only for a 401 FaqWebServiceException while haveSdkErr
                    // reports an accessToken error; any other 401 falls through to handleWebError
                    // and is reported.
                    if (throwable instanceof FaqWebServiceException && ((FaqWebServiceException) throwable).errorCode == 401 && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                        BaseSdkUpdateRequest<FeedbackInfo2> sdkUpdateRequest = new BaseSdkUpdateRequest<FeedbackInfo2>(feedbackInfo2) {
                            @Override
                            public void onCallback(String key, String value, String backUp, FeedbackInfo2 feedbackInfo2) {
                                // Updates for other keys are ignored. The listener unregisters
                                // itself first, so a later token update cannot trigger a second
                                // resend.
                                if ("accessToken".equals(key)) {
                                    FaqSdk.getISdk().unregisterUpdateListener(this);
                                    if (updateRequestRef != null) {
                                        updateRequestRef.clear();
                                        updateRequestRef = null;
                                    }

                                    // The refreshed token is taken from backUp, not value, and
                                    // written onto the same request object before the one resend.
                                    feedbackInfo2.setAccessToken(backUp);
                                    sendFeedback(feedbackInfo2);
                                }
                            }
                        };

                        // Only one pending refresh request is tracked; clearing the old reference
                        // does not unregister that request from the SDK.
                        if (updateRequestRef != null) {
                            updateRequestRef.clear();
                        }

                        updateRequestRef = new WeakReference<>(sdkUpdateRequest);
                        // Registration comes before onSdkErr, which passes the current token, so
                        // the listener is already in place for any update that call produces.
                        FaqSdk.getISdk().registerUpdateListener(sdkUpdateRequest);
                        FaqSdk.getISdk().onSdkErr("accessToken", FaqSdk.getSdk().getSdk("accessToken"));
                    } else {
                        // Failures that are not a refreshable 401 are sorted as in sendFeedback:
                        // network errors as code 1, and everything else through handleWebError.
                        if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
                            notifySubmitListener(7, 1, null);
                        } else if (throwable instanceof FaqWebServiceException) {
                            handleWebError((FaqWebServiceException) throwable);
                        } else {
                            // Unknown errors are still reported, as code 3.
                            handleWebError(null);
                        }
                    }
                }
            }
        });

        if (submitRef != null) {
            submitRef.clear();
        }

        submitRef = new WeakReference<>(task);
    }

    /**
     * 更新反馈信息到服务器
     *
     * @param feedbackInfo2 反馈具体信息
     */
    private void updateFeedback(FeedbackInfo2 feedbackInfo2) {
        /**
         * 发送反馈信息给服务器
         */
        Submit<FeedbackResponse> task = FeedbackCommonManager.INSTANCE.updateFeedBackInfo(context, feedbackInfo2, new FaqCallback<FeedbackResponse>(FeedbackResponse.class, null) {

            // This callback belongs to the updateFeedBackInfo call. It does not delete the zip on
            // success; after a token refresh, the resend goes through sendFeedbackAndCleanZip.
            @Override
            public void onResult(@Nullable Throwable e, @Nullable FeedbackResponse result) {
                if (e == null && result != null) {
                    notifySubmitListener(6, -1, result.feedbackId);
                } else {
                    // Same refresh rule as the send path: only a 401 with a registered accessToken
                    // error starts a refresh.
                    if (e instanceof FaqWebServiceException && ((FaqWebServiceException) e).errorCode == 401 && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                        BaseSdkUpdateRequest<FeedbackInfo2> sdkUpdateRequest = new BaseSdkUpdateRequest<FeedbackInfo2>(feedbackInfo2) {
                            @Override
                            public void onCallback(String key, String value, String backUp, FeedbackInfo2 feedbackInfo2) {
                                if ("accessToken".equals(key)) {
                                    FaqSdk.getISdk().unregisterUpdateListener(this);
                                    if (updateRequestRef != null) {
                                        updateRequestRef.clear();
                                        updateRequestRef = null;
                                    }

                                    feedbackInfo2.setAccessToken(backUp);
                                    // The resend uses callFeedBackService, not the update
                                    // endpoint, and deletes the zip on success.
                                    sendFeedbackAndCleanZip(feedbackInfo2);
                                }
                            }
                        };
                        if (updateRequestRef != null) {
                            updateRequestRef.clear();
                        }

                        updateRequestRef = new WeakReference<>(sdkUpdateRequest);
                        FaqSdk.getISdk().registerUpdateListener(sdkUpdateRequest);
                        FaqSdk.getISdk().onSdkErr("accessToken", FaqSdk.getSdk().getSdk("accessToken"));
                    } else {
                        if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                            notifySubmitListener(7, 1, null);
                        } else if (e instanceof FaqWebServiceException) {
                            handleWebError((FaqWebServiceException) e);
                        } else {
                            handleWebError(null);
                        }
                    }
                }
            }
        });

        if (submitRef != null) {
            submitRef.clear();
        }

        submitRef = new WeakReference<>(task);
    }

    /**
     * 发送反馈信息给服务器
     */
    private void sendFeedbackAndCleanZip(FeedbackInfo2 feedbackInfo2) {
        // Single resend after a token refresh in updateFeedback; it reports any failure without a
        // further retry.
        Submit<FeedbackResponse> task = FeedbackCommonManager.INSTANCE.callFeedBackService(context, feedbackInfo2, new FaqCallback<FeedbackResponse>(FeedbackResponse.class, null) {

            @Override
            public void onResult(@Nullable Throwable e, @Nullable FeedbackResponse feedbackResponse) {
                if (e == null && feedbackResponse != null) {
                    String zipPath = FeedbackWebConstants.getZipFilePath(context);
                    File zipFile = new File(zipPath);
                    ZipUtil.deleteFile(zipFile);
                    notifySubmitListener(6, -1, feedbackResponse.feedbackId);
                } else {
                    if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                        notifySubmitListener(7, 1, null);
                    } else if (e instanceof FaqWebServiceException) {
                        handleWebError((FaqWebServiceException) e);
                    } else {
                        handleWebError(null);
                    }
                }
            }
        });
        if (submitRef != null) {
            submitRef.clear();
        }

        submitRef = new WeakReference<>(task);
    }

    /**
     * 提交反馈信息到服务器
     */
    public void submit(SubmitListener listener) {
        // A null listener keeps any earlier one, so a second submit(null) still reports to the
        // first listener.
        if (listener != null) {
            this.listener = new WeakReference<>(listener);
        }

        submitFeedback();
    }
}
