/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.network.ProblemSuggestApi (feedback SDK the tree
 * lacks): asks the feedback server for the user's feedbacks, rates answers and uploads pictures.
 */
package com.huawei.phoneservice.feedbackcommon.network;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.Callback;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRateRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackStateRequest;
import com.huawei.phoneservice.feedbackcommon.entity.HdQueryRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

public class ProblemSuggestApi {
    private static final ProblemSuggestApi INSTANCE = new ProblemSuggestApi();

    public static ProblemSuggestApi getInstance(Context context) {
        return INSTANCE;
    }

    public <T> Submit<T> getFeedBackList(FeedBackRequest request, Callback<T> callback) {
        return FeedbackHttp.post("/feedback/list", null, request, callback);
    }

    public <T> Submit<T> getDataFromDetail(FeedBackRequest request, Callback<T> callback) {
        return FeedbackHttp.post("/feedback/detail", null, request, callback);
    }

    public <T> Submit<T> getFeedBackState(FeedbackStateRequest request, Callback<T> callback) {
        return FeedbackHttp.post("/feedback/state", null, request, callback);
    }

    public <T> Submit<T> postRate(FeedBackRateRequest request, Callback<T> callback) {
        return FeedbackHttp.post("/feedback/rate", null, request, callback);
    }

    public <T> Submit<T> queryForHD(HdQueryRequest request, Callback<T> callback) {
        return FeedbackHttp.post("/feedback/hd", null, request, callback);
    }

    public <T> Submit<T> uploadFile(File file, String contentType, String serialNumber, Callback<T> callback) {
        byte[] content;
        try {
            content = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            content = new byte[0];
        }
        return FeedbackHttp.send("/feedback/upload?name=" + file.getName(),
            Collections.singletonMap("accessToken", serialNumber), content, contentType, callback);
    }
}
