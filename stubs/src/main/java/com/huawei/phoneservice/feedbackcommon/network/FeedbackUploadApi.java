/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.network.FeedbackUploadApi (feedback SDK the tree
 * lacks): sends feedbacks and the log-upload steps to the feedback server (see FeedbackHttp).
 */
package com.huawei.phoneservice.feedbackcommon.network;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.Callback;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FeedbackUploadApi {
    private static final FeedbackUploadApi INSTANCE = new FeedbackUploadApi();

    public static FeedbackUploadApi getInstance(Context context) {
        return INSTANCE;
    }

    public <T> Submit<T> callFeedBackService(FeedbackInfo2 info, Callback<T> callback) {
        return FeedbackHttp.post("/feedback/submit", null, info, callback);
    }

    public <T> Submit<T> updateFeedBackInfo(FeedbackInfo2 info, Callback<T> callback) {
        return FeedbackHttp.post("/feedback/update", null, info, callback);
    }

    public <T> Submit<T> callService(String uploadUrl, String contentType, String serialNumberA,
        String isPartialSymptom, Callback<T> callback) {
        Map<String, String> body = new HashMap<>();
        body.put("uploadUrl", uploadUrl);
        body.put("contentType", contentType);
        body.put("serialNumber", serialNumberA);
        body.put("isPartialSymptom", isPartialSymptom);
        return FeedbackHttp.post("/feedback/service", null, body, callback);
    }

    public <T> Submit<T> feedbackNotifySuccess(Map<String, String> header, String request, Callback<T> callback) {
        return FeedbackHttp.post("/log/notifySuccess", header, request, callback);
    }

    public <T> Submit<T> getFeedbackNewUploadInfo(Map<String, String> header, String request, Callback<T> callback) {
        return FeedbackHttp.post("/log/newUploadInfo", header, request, callback);
    }

    public <T> Submit<T> getFeedbackUploadInfo(Map<String, String> header, String request, Callback<T> callback) {
        return FeedbackHttp.post("/log/uploadInfo", header, request, callback);
    }

    public Submit<String> getFileUploadToService(String url, Map<String, String> upload, File file,
        String methodUpload, String contentType) {
        byte[] content;
        try {
            content = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            content = new byte[0];
        }
        return FeedbackHttp.send("/log/file?name=" + file.getName(), upload, content, contentType, null);
    }

    public Submit<String> getNewUploadInfo(Map<String, String> map, String newUploadRequest, String appId,
        String serverDomain) {
        return FeedbackHttp.post("/log/newUploadInfo?appId=" + appId, map, newUploadRequest, null);
    }

    public <T> Submit<T> getNotifyUploadSucc(Map<String, String> map, String body, String appId,
        String serverDomain, Callback<T> callback) {
        return FeedbackHttp.post("/log/notifySuccess?appId=" + appId, map, body, callback);
    }

    public <T> Submit<T> getServerDomain(Map<String, String> map, String domainRequest, String appId,
        Callback<T> callback) {
        return FeedbackHttp.post("/log/serverDomain?appId=" + appId, map, domainRequest, callback);
    }

    public <T> Submit<T> getUploadInfo(Map<String, String> map, String domain, String appId, String serverDomain,
        Callback<T> callback) {
        return FeedbackHttp.post("/log/uploadInfo?appId=" + appId, map, domain, callback);
    }

    public <T> Submit<T> queryIsoLanguage(String requestPath, Callback<T> callback) {
        return FeedbackHttp.post("/feedback/isoLanguage", null, requestPath, callback);
    }

    public <T> Submit<T> queryNotice(String noticeRequest, Callback<T> callback) {
        return FeedbackHttp.post("/feedback/notice", null, noticeRequest, callback);
    }
}
