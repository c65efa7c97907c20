/*
 * Thin wrappers over fastjson2 JSON that turn empty or null input and parse failures into empty
 * results instead of exceptions. parseArray falls back to an empty list, while the object parsers
 * and toJsonString fall back to null. Only JSONException is caught, so any other exception from
 * the library reaches the caller.
 */
package com.huawei.hinote.common;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.hinote.common.utils.Logger;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * 封装的FastJson工具类
 *
 */
public class FastJsonUtil {
    private static final String TAG = "FastJsonUtil";

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private FastJsonUtil() {
    }

    /**
     * 将字符串json转换为List(T)
     *
     * @param json  需要解析的json
     * @param clazz 目标泛型类
     * @return List(T)
     */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        Logger.logDebugFormatted(TAG, "parseArray");
        if (TextUtils.isEmpty(json) || (clazz == null)) {
            Logger.logDebugFormatted(TAG, "parseArray: json or clazz is NULL");
            // Collections.emptyList is immutable, so a caller that adds to this fallback list gets
            // UnsupportedOperationException.
            return Collections.emptyList();
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (JSONException e) {
            Logger.logError(TAG, "parseArray failed");
        }
        return Collections.emptyList();
    }

    /**
     * 将InputStream解析为T
     *
     * @param inputStream 输入流
     * @param clazz       目标泛型类
     * @return T
     */
    public static <T> T parseObjectFromStream(InputStream inputStream, Class<T> clazz) {
        Logger.logDebugFormatted(TAG, "parseObject inputStream");
        // Unlike the string variants, this does not check for empty content, so an empty stream
        // goes straight to the parser.
        if ((inputStream == null) || (clazz == null)) {
            Logger.logDebugFormatted(TAG, "parseObject inputStream: json or clazz is NULL");
            return null;
        }
        try {
            return JSON.parseObject(inputStream, clazz);
        } catch (JSONException e) {
            Logger.logError(TAG, "parseObject inputStream failed");
        }
        return null;
    }

    /**
     * 将 json 字符串转换为 T 对象
     *
     * @param json  需要解析的json
     * @param clazz 目标泛型类
     * @return T
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        Logger.logDebugFormatted(TAG, "parseObject");
        // TextUtils.isEmpty treats both null and "" as empty; whitespace-only text still reaches
        // the parser.
        if (TextUtils.isEmpty(json) || (clazz == null)) {
            Logger.logDebugFormatted(TAG, "parseObject: json or clazz is NULL");
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (JSONException e) {
            Logger.logError(TAG, "parseObject failed");
        }
        return null;
    }

    /**
     * javabean转化为json 字符串
     *
     * @param object object
     * @return object对应的json字符串
     */
    public static String toJsonString(Object object) {
        Logger.logDebugFormatted(TAG, "toJsonString");
        // A null object gives null rather than the JSON text "null".
        if (object == null) {
            Logger.logDebugFormatted(TAG, "toJsonString: obj is NULL");
            return null;
        }
        try {
            return JSON.toJSONString(object);
        } catch (JSONException e) {
            Logger.logError(TAG, "toJsonString failed");
            return null;
        }
    }
}
