/*
 * Parses a recognition answer into AsrTaskResult with one shared Gson instance. It then
 * concatenates each sentence's text in order, with no separator.
 */
package com.huawei.hinote.asr.asragent;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huawei.hinote.asr.batch.entry.AsrTaskResult;
import com.huawei.hinote.asr.batch.entry.TimeAndText;

/**
 * The text of a partial recognition answer ({"results": [sentence, ...]}): its sentences joined.
 */
public final class ASRResultJson {
    private static final Gson GSON = new Gson();

    private ASRResultJson() {
    }

    public static String parseResult(String json) {
        // Null or empty input returns an empty string without parsing.
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            AsrTaskResult result = GSON.fromJson(json, AsrTaskResult.class);
            StringBuilder text = new StringBuilder();
            if (result != null && result.getResults() != null) {
                for (TimeAndText sentence : result.getResults()) {
                    // Null sentences and sentences without text are skipped, so sentences with
                    // texts "Hi ", none and "there" give "Hi there".
                    if (sentence != null && sentence.getTxt() != null) {
                        text.append(sentence.getTxt());
                    }
                }
            }
            return text.toString();
        } catch (JsonParseException e) {
            return "";
        }
    }
}
