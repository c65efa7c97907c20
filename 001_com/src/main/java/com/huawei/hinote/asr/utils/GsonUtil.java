package com.huawei.hinote.asr.utils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.huawei.hinote.common.utils.Logger;

import java.lang.reflect.Type;

/**
 * Gson
 *
 */
public final class GsonUtil {
    private static final Gson gson = new Gson();

    private GsonUtil() {
    }

    /**
     * fromJson
     *
     * @param json  String
     * @param clazz Class
     * @param <T>   T
     * @return T
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        T jsonBean;

        try {
            jsonBean = gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Logger.logError("GsonUtil", "fromJson exception");
            jsonBean = null;
        }

        return jsonBean;
    }

    /**
     * fromJson
     *
     * @param json String
     * @param type Type
     * @param <T>  T
     * @return T
     */
    public static <T> T fromJson(String json, Type type) {
        T jsonBean;
        try {
            jsonBean = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Logger.logError("GsonUtil", "fromJson exception");
            jsonBean = null;
        }
        return jsonBean;
    }

    /**
     * toJson
     *
     * @param object Object
     * @return String
     */
    public static String toJson(Object object) {
        String json;

        try {
            json = gson.toJson(object);
        } catch (JsonIOException | JsonSyntaxException e) {
            Logger.logError("GsonUtil", "fromJson exception");
            json = "";
        }

        return json;
    }
}
