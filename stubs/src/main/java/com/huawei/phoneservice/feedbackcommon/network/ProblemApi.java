/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.network.ProblemApi (feedback SDK the tree
 * lacks): asks the feedback server about unread answers and marks them read.
 */
package com.huawei.phoneservice.feedbackcommon.network;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.Callback;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.feedbackcommon.entity.SetReadRequest;
import com.huawei.phoneservice.feedbackcommon.entity.UnreadRequest;

public class ProblemApi {
    private static final ProblemApi INSTANCE = new ProblemApi();

    public static ProblemApi getInstance(Context context) {
        return INSTANCE;
    }

    public <T> Submit<T> getUnread(UnreadRequest request, Callback<T> callback) {
        return FeedbackHttp.post("/feedback/unread", null, request, callback);
    }

    public <T> Submit<T> setRead(SetReadRequest request, Callback<T> callback) {
        return FeedbackHttp.post("/feedback/read", null, request, callback);
    }
}
