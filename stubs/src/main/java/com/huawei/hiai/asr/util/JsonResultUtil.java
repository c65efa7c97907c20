/*
 * Stand-in for com.huawei.hiai.asr.util.JsonResultUtil (HiAI speech SDK part the tree lacks): reads
 * the speech server's messages and turns them into the bundles a client's listener gets
 * ("results_partial", "results_recognition": {"results": [sentence, ...]}).
 */
package com.huawei.hiai.asr.util;

import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.huawei.hiai.asr.authentication.util.GsonUtil;
import com.huawei.hiai.asr.bean.CloudJsonResult;
import com.huawei.hiai.asr.bean.RecognizeResult;

import java.util.Optional;

public final class JsonResultUtil {
    private static final JsonResultUtil INSTANCE = new JsonResultUtil();

    private JsonResultUtil() {
    }

    public static JsonResultUtil getInstance() {
        return INSTANCE;
    }

    public Optional<CloudJsonResult> parse(String text) {
        try {
            return Optional.ofNullable(GsonUtil.getGson().fromJson(text, CloudJsonResult.class));
        } catch (JsonParseException e) {
            return Optional.empty();
        }
    }

    public Bundle toPartialResult(CloudJsonResult cloudResult, String asrType, int engineType) {
        Bundle bundle = new Bundle();
        bundle.putString("results_partial", toResultJson(cloudResult));
        return bundle;
    }

    /**
     * Only the long-audio engine (1) gets several final answers a session; the last one says so.
     */
    public RecognizeResult toRecognizeResult(CloudJsonResult cloudResult, int engineType) {
        CloudJsonResult.AsrResult asrResult = cloudResult.getAsrResult();
        boolean finished = engineType != 1 || (asrResult != null && asrResult.isFinish());
        return new RecognizeResult(toResultJson(cloudResult), finished);
    }

    public Bundle toFinalResult(RecognizeResult result, String asrType, int engineType) {
        Bundle bundle = new Bundle();
        bundle.putString("results_recognition", result.getResultJson());
        return bundle;
    }

    private static String toResultJson(CloudJsonResult cloudResult) {
        CloudJsonResult.AsrResult asrResult = cloudResult.getAsrResult();
        JsonObject json = new JsonObject();
        json.add("results", asrResult == null || asrResult.getResults() == null
            ? new JsonArray() : asrResult.getResults());
        return json.toString();
    }
}
