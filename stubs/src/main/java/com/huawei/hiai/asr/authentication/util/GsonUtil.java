/*
 * Stand-in for com.huawei.hiai.asr.authentication.util.GsonUtil (HiAI speech SDK part the tree
 * lacks): the SDK's shared Gson.
 */
package com.huawei.hiai.asr.authentication.util;

import com.google.gson.Gson;

public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
