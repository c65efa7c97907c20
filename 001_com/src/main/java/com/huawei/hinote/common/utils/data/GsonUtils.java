/*
 * Converts between JSON strings and objects with two Gson instances: one built with
 * serializeSpecialFloatingPointValues and a plain one. Each public method first tries the
 * special-float instance. If a NoSuchMethodError surfaces at call time, it logs the error and
 * repeats the call with the plain instance. Parse and serialize failures from malformed JSON or
 * wrong casts are logged and turned into null or an empty string, so callers test the result
 * instead of catching.
 */
package com.huawei.hinote.common.utils.data;

import android.text.TextUtils;

import com.huawei.gson.Gson;
import com.huawei.gson.GsonBuilder;
import com.huawei.gson.JsonSyntaxException;
import com.huawei.hinote.common.utils.Logger;

import java.lang.reflect.Type;

/**
 * Json工具类
 */
public final class GsonUtils {
    private static final String TAG = "GsonUtils";

    private static final Gson SPECIAL_FLOAT_GSON = createSpecialFloatGson();

    // serializeSpecialFloatingPointValues不可用（NoSuchMethodError）时使用的普通实例
    private static final Gson PLAIN_GSON = new GsonBuilder().create();

    private GsonUtils() {
    }

    private static Gson createSpecialFloatGson() {
        try {
            // If the builder option itself is missing when the class initializes, this falls back
            // to a plain builder, so the field still gets an instance.
            return new GsonBuilder().serializeSpecialFloatingPointValues().create();
        } catch (NoSuchMethodError error) {
            Logger.logError(TAG, "createSpecialFloatGson-> NoSuchMethodError error");
            return new GsonBuilder().create();
        }
    }

    /**
     * 解析未知类型数据，推荐使用
     *
     * @param json json字符串
     * @param classOfT 类类型
     * @param <T> 解析后的对象
     * @return 解析后的对象
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Null or empty JSON returns null without touching Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return fromJsonWith(json, classOfT, SPECIAL_FLOAT_GSON);
        } catch (NoSuchMethodError error) {
            Logger.logError(TAG, "fromJson-> NoSuchMethodError error");
            return fromJsonWith(json, classOfT, PLAIN_GSON);
        }
    }

    /**
     * Both attempts in fromJson call this, so the retry with the plain instance gets the same
     * error handling.
     */
    private static <T> T fromJsonWith(String json, Class<T> classOfT, Gson gson) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException | ClassCastException e) {
            Logger.logError(TAG, "fromJson->fromJson exception"); // JsonSyntaxException是忽略e具体信息
            return null;
        }
    }

    /**
     * 解析数据，解析自定义类型数据使用
     *
     * @param json json字符串
     * @param typeOfT type
     * @param <T> 解析后的对象
     * @return 解析后的对象
     */
    public static <T> T fromJsonType(String json, Type typeOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return fromJsonTypeWith(json, typeOfT, SPECIAL_FLOAT_GSON);
        } catch (NoSuchMethodError error) {
            Logger.logError(TAG, "fromJson-> NoSuchMethodError exception");
            return fromJsonTypeWith(json, typeOfT, PLAIN_GSON);
        }
    }

    private static <T> T fromJsonTypeWith(String json, Type typeOfT, Gson gson) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException | ClassCastException e) {
            Logger.logError(TAG, "fromJson->fromJson exception"); // JsonSyntaxException是忽略e具体信息
            return null;
        }
    }

    /**
     * 将对象变成json字符串
     *
     * @param src 源对象
     * @return json字符串
     */
    public static String toJson(Object src) {
        if (src == null) {
            // A null source serializes to an empty string rather than the text null.
            return "";
        }
        try {
            return toJsonWith(src, SPECIAL_FLOAT_GSON);
        } catch (NoSuchMethodError e) {
            Logger.logError(TAG, "error-> NoSuchMethodError error");
            return toJsonWith(src, PLAIN_GSON);
        }
    }

    private static String toJsonWith(Object src, Gson gson) {
        try {
            return gson.toJson(src);
        } catch (JsonSyntaxException | ClassCastException e) {
            Logger.logError(TAG, "toJson-> exception"); // JsonSyntaxException是忽略e具体信息
            return "";
        }
    }
}
