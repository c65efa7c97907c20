/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.network.FaqDownloadManager (feedback SDK the
 * tree lacks): fetches a file of an answer from the feedback server.
 */
package com.huawei.phoneservice.feedbackcommon.network;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.Callback;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;

import java.util.Collections;

public class FaqDownloadManager {
    private static final FaqDownloadManager INSTANCE = new FaqDownloadManager();

    public static FaqDownloadManager getInstance(Context context) {
        return INSTANCE;
    }

    public <T> Submit<T> downloadFile(String url, String token, Callback<T> callback) {
        return FeedbackHttp.post("/feedback/download", Collections.singletonMap("accessToken", token), url, callback);
    }
}
