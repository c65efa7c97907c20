/*
 * Cancels each OkHttp call on a client whose request tag equals the given object, whether the call
 * is still queued or already running.
 */
package com.huawei.hinote.edit.content.utils;

import com.huawei.hinote.common.utils.Logger;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * OKhttp相关使用
 *
 */
public class OkhttpUtils {
    private static final String TAG = "OkhttpUtils";

    /**
     * 取消指定tag请求
     *
     * @param client     client
     * @param requestTag requestTag
     */
    public static void cancelRequestsByTag(OkHttpClient client, Object requestTag) {
        if (client == null || requestTag == null) {
            Logger.warn(TAG, "cancelTag->client or requestTag is null");
            return;
        }

        Logger.info(TAG, "cancelTag->requestTag is {0}", requestTag);
        // The dispatcher keeps queued and running calls in separate lists, so both must be
        // scanned. Tags are matched with equals on the given object.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (requestTag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (requestTag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
