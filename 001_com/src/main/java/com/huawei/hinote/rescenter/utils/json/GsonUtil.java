package com.huawei.hinote.rescenter.utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.huawei.hinote.rescenter.utils.Logger;

/**
 * Gson util
 * @see Gson
 */
public class GsonUtil {
    /**
     * HTML escaping is disabled so characters such as < and = appear literally in the output.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private GsonUtil() {
    }

    /**
     * Conver bean to json
     * @param obj bean
     * @return get json string.
     * @param <T> T type
     */
    public static <T> String toJson(T obj) {
        try {
            return GSON.toJson(obj);
        } catch (JsonIOException | AssertionError e) {
            Logger.error("GsonUtil", "toJson JsonIOException or AssertionError");
        }
        return "";
    }

    /**
     * Get gson
     * @return gson
     */
    public static Gson get() {
        return GSON;
    }
}
