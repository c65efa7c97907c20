/*
 * Stands in for the on-device language engine (HiAI NLU service) that the phone hosts. It splits
 * the request's "text" into words with ICU's word break rules (dictionary based for Chinese and
 * Japanese) and answers {"code":0,"message":"","words":[...]}.
 */
package com.huawei.hiai.nlu.sdk;

import android.content.Context;
import android.icu.text.BreakIterator;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONReader;
import com.huawei.hiai.nlu.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NLUAPIService {
    private static final int CODE_SUCCESS = 0;

    private static final int CODE_BAD_REQUEST = 1;

    private static final NLUAPIService INSTANCE = new NLUAPIService();

    public static NLUAPIService getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing to load here; the listener hears success at once.
     */
    public void init(Context context, OnResultListener<Integer> listener, boolean isLoadModel) {
        if (listener != null) {
            listener.onResult(CODE_SUCCESS);
        }
    }

    public ResponseResult getWordSegment(String request, int requestType) {
        String text;
        try {
            // callers send either JSON or the looser {text: '...',type:0} form
            JSONObject json = JSON.parseObject(request, JSONReader.Feature.AllowUnQuotedFieldNames);
            text = json == null ? null : json.getString("text");
        } catch (JSONException e) {
            text = null;
        }
        if (text == null) {
            return new ResponseResult(CODE_BAD_REQUEST, "bad request", null);
        }
        List<String> words = new ArrayList<>();
        BreakIterator iterator = BreakIterator.getWordInstance(Locale.getDefault());
        iterator.setText(text);
        int start = iterator.first();
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
            if (iterator.getRuleStatus() != BreakIterator.WORD_NONE) {
                words.add(text.substring(start, end));
            }
        }
        JSONObject answer = JSONObject.of("code", CODE_SUCCESS, "message", "", "words", words);
        return new ResponseResult(CODE_SUCCESS, "", answer.toJSONString());
    }
}
