/*
 * Turns a JSON array string into a list of a given class using one shared Gson instance, logging
 * and absorbing any parse error.
 */
package com.huawei.associate.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.huawei.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * GsonUtil
 */
public class GsonUtil {
    /**
     * One Gson instance serves all calls; Gson instances are thread-safe to reuse.
     */
    private static final Gson gson = new Gson();

    private GsonUtil() {}

    /**
     * parseList
     *
     * @param jsonString json字符串
     * @param cls 类型
     * @return List<T>
     */
    public static <T> List<T> parseList(String jsonString, Class<T> cls) {
        List<T> parsedList = null;
        try {
            // With T erased, this parse yields generic maps rather than T objects; its result is
            // replaced below, but malformed JSON still throws here.
            parsedList = gson.fromJson(jsonString, new TypeToken<List<T>>() {}.getType());
            JsonArray array = new JsonParser().parse(jsonString).getAsJsonArray();

            List<T> mList = new ArrayList<>();
            parsedList = mList;
            // Each element is converted separately with cls, which keeps the real class the erased
            // TypeToken loses.
            for(final JsonElement element : array){
                mList.add(gson.fromJson(element, cls));
            }
        } catch (Exception e) {
            // in case of fromJson exception
            e.printStackTrace();
            LogUtil.error("HandWritingService", "formatToObj err");
        }
        // A failure inside the loop returns the elements added so far; a failure earlier returns
        // the first parse result, null if that parse threw.
        return parsedList;
    }
}
