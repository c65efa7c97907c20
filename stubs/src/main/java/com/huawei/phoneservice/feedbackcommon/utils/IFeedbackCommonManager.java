/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.utils.IFeedbackCommonManager (feedback SDK the
 * tree lacks): the calls to the feedback server that FeedbackCommonManager offers.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.Callback;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRateRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo2;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackStateRequest;
import com.huawei.phoneservice.feedbackcommon.entity.UnreadRequest;

import java.io.File;
import java.util.Map;

public interface IFeedbackCommonManager {
    <T> Submit<T> callFeedBackService(Context context, FeedbackInfo2 info, Callback<T> callback);

    <T> Submit<T> callService(Context context, String uploadUrl, String contentType, String serialNumberA,
        String isPartialSymptom, Callback<T> callback);

    <T> Submit<T> downloadFile(Context context, String url, String token, Callback<T> callback);

    <T> Submit<T> feedbackNotifySuccess(Context context, Map<String, String> header, String request,
        Callback<T> callback);

    <T> Submit<T> getDataFromDetail(Context context, FeedBackRequest request, Callback<T> callback);

    <T> Submit<T> getFeedBackList(Context context, FeedBackRequest feedBackRequest, Callback<T> callback);

    <T> Submit<T> getFeedBackState(Context context, FeedbackStateRequest stateRequest, Callback<T> callback);

    <T> Submit<T> getFeedbackNewUploadInfo(Context context, Map<String, String> header, String request,
        Callback<T> callback);

    <T> Submit<T> getFeedbackUploadInfo(Context context, Map<String, String> header, String request,
        Callback<T> callback);

    Submit<String> getFileUploadToService(Context context, String url, Map<String, String> upload, File file,
        String methodUpload, String contentType);

    Submit<String> getNewUploadInfo(Context context, Map<String, String> map, String newUploadRequest,
        String appId, String serverDomain);

    <T> Submit<T> getNotifyUploadSucc(Context context, Map<String, String> notifyUploadSuccMap, String body,
        String appId, String serverDomain, Callback<T> callback);

    <T> Submit<T> getServerDomain(Context context, Map<String, String> domainMap, String domainRequest,
        String appId, Callback<T> callback);

    <T> Submit<T> getUnread(Context context, UnreadRequest request, Callback<T> callback);

    <T> Submit<T> getUploadInfo(Context context, Map<String, String> uploadMap, String domain, String appId,
        String serverDomain, Callback<T> callback);

    <T> Submit<T> postRate(Context context, FeedBackRateRequest request, Callback<T> callback);

    <T> Submit<T> queryForHD(Context context, long uploadFeedBackId, String uniqueCode, Callback<T> callback);

    <T> Submit<T> queryIsoLanguage(Context context, String requestPath, Callback<T> callback);

    <T> Submit<T> queryNotice(Context context, String noticeRequest, Callback<T> callback);

    <T> Submit<T> setRead(Context context, String accessToken, String problemId, Callback<T> callback);

    <T> Submit<T> updateFeedBackInfo(Context context, FeedbackInfo2 info, Callback<T> callback);

    <T> Submit<T> uploadFile(Context context, File file, String contentType, String serialNumberA,
        Callback<T> callback);
}
