/*
 * Stand-in for com.huawei.hiai.asr.batchrecognize.util.ConverterFactoryUtil (HiAI speech SDK part
 * the tree lacks): reads the result sentences out of a download answer's JSON (an empty list when
 * it holds none or does not parse).
 */
package com.huawei.hiai.asr.batchrecognize.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.GetResultEnvelope;

import java.util.ArrayList;
import java.util.List;

public final class ConverterFactoryUtil {
    private static final Gson GSON = new Gson();

    private ConverterFactoryUtil() {
    }

    public static List<GetResultEnvelope.Result> getResultList(String response) {
        try {
            GetResultEnvelope envelope = GSON.fromJson(response, GetResultEnvelope.class);
            if (envelope != null && envelope.getResult() != null) {
                return envelope.getResult();
            }
        } catch (JsonParseException e) {
            // an answer that is no result envelope has no sentences
        }
        return new ArrayList<>();
    }
}
