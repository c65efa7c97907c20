/*
 * Turns raw recognition engine output strings into values: a text label read with org.json, and a
 * sketch result bound with fastjson2; both fall back rather than throw.
 */
package com.huawei.hinote.edit.recognize;

import com.alibaba.fastjson2.JSON;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.search.model.SketchRecognizeResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笔记识别结果工具类
 *
 */
public class StylusRecognizeResultUtil {

    /**
     * 判断当前是否有识别结果，若有则返回识别结果，否则返回空
     *
     * @param recognizeResJson 识别json串
     * @return 识别结果
     */
    public static String getRecognizedLabel(String recognizeResJson) {
        // Null or the literal text "null" return the empty string without parsing.
        if (StringUtils.isNullOrLiteralNull(recognizeResJson)) {
            Logger.logError("RecognizeResultUtil", "recognize recognizeResJson is null.");
            return StringUtils.emptyString();
        }

        String label = "";
        try {
            JSONObject recognizeResJsonObject = new JSONObject(recognizeResJson);
            // getString throws when the key is missing or the text is not a JSON object, so both
            // cases return "". For {"label":"hello"} the result is "hello".
            label = recognizeResJsonObject.getString("label");
        } catch (JSONException e) {
            Logger.logError("RecognizeResultUtil", "getRecognizeWriting error, json to string crash");
        }
        return label;
    }

    /**
     * 解析图形识别结果
     *
     * @param result 引擎识别结果
     * @return 解析后的封装类
     */
    public static SketchRecognizeResult parseSketchResult(String result) {
        // Null, empty or unparsable input all give null, so callers must check before use.
        if (StringUtils.isEmpty(result)) {
            Logger.logWarnWithTag("RecognizeResultUtil", "result is null or empty.");
            return null;
        }
        try {
            return JSON.parseObject(result, SketchRecognizeResult.class);
        } catch (com.alibaba.fastjson2.JSONException exception) {
            Logger.logError("RecognizeResultUtil", "error when parsing sketch recognize result.");
        }
        return null;
    }
}
