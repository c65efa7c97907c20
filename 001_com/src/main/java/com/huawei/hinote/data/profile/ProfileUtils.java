/*
 * Converts between JSON and profile objects with fastjson2, both for asset streams and for strings
 * stored in the user config table. Each of the three helpers returns null instead of throwing when
 * given null input, or when fastjson2 raises JSONException. The string parser also returns null
 * for an empty string. Exceptions other than JSONException are not caught.
 */
package com.huawei.hinote.data.profile;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.hinote.common.utils.Logger;

import java.io.InputStream;

/**
 * Profile工具类
 */
public class ProfileUtils {
    private ProfileUtils() {
    }

    /**
     * 根据输入流解析文件，并返回相应格式
     *
     * @param inputStream 文件输入流
     * @param clazz       类型
     * @param <T>         类型
     * @return 指定结构的对象
     */
    public static <T> T parseObjectFromStream(InputStream inputStream, Class<T> clazz) {

        Logger.debug("ProfileUseTool", "parseObject inputStream");

        if (inputStream == null || clazz == null) {
            Logger.debug("ProfileUseTool", "parseObject inputStream: json or clazz is NULL");
            return null;
        }

        T result = null;
        try {
            // The stream is read but not closed here; ProfileReader closes it.
            result = JSON.parseObject(inputStream, clazz);
        } catch (JSONException e) {
            Logger.error("ProfileUseTool", "parseObject inputStream failed");
        }

        return result;
    }

    /**
     * 根据输入Json字符串解析文件，并返回相应格式
     *
     * @param json  json字符串
     * @param clazz 类型
     * @param <T>   类型
     * @return 指定结构的对象
     */
    public static <T> T parseObjectFromString(String json, Class<T> clazz) {

        Logger.debug("ProfileUseTool", "parseObject");

        // TextUtils.isEmpty covers both null and empty strings, so a missing config value parses
        // to null.
        if (TextUtils.isEmpty(json) || clazz == null) {
            Logger.debug("ProfileUseTool", "parseObject: json or clazz is NULL");
            return null;
        }

        T result = null;
        try {
            result = JSON.parseObject(json, clazz);
        } catch (JSONException e) {
            Logger.error("ProfileUseTool", "parseObject failed");
        }

        return result;
    }

    /**
     * 对象转JsonString
     *
     * @param obj obj
     * @return Json String
     */
    public static String toJsonString(Object obj) {

        Logger.debug("ProfileUseTool", "toJsonString");

        if (obj == null) {
            Logger.debug("ProfileUseTool", "toJsonString: obj is NULL");
            return null;
        }

        String result = null;
        try {
            // getUserConfigProfile later parses this output back with parseObjectFromString into
            // DataProfileCollectionDef.
            result = JSON.toJSONString(obj);
        } catch (JSONException e) {
            Logger.error("ProfileUseTool", "toJsonString failed");
        }

        return result;
    }
}
