/*
 * Stand-in for com.huawei.hiai.asr.authentication.util.SharedPreferencesUtil (HiAI speech SDK part
 * the tree lacks): the app's private preferences file of a name (empty without a context).
 */
package com.huawei.hiai.asr.authentication.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Optional;

public final class SharedPreferencesUtil {
    private SharedPreferencesUtil() {
    }

    public static Optional<SharedPreferences> getSharedPreferences(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return Optional.empty();
        }
        return Optional.of(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
