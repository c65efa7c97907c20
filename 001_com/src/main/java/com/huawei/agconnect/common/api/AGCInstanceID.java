/*
 * Keeps one random UUID per installation in a private preferences file. getId creates and stores
 * it on the first call and returns the stored value afterwards, so it stays the same until that
 * file is cleared.
 */
package com.huawei.agconnect.common.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The anonymous id of this app installation, made once and kept in the app's preferences.
 */
public class AGCInstanceID {
    private final SharedPreferences prefs;

    private AGCInstanceID(Context context) {
        prefs = context.getSharedPreferences("com.huawei.agconnect.instanceid", Context.MODE_PRIVATE);
    }

    public static AGCInstanceID getInstance(Context context) {
        return new AGCInstanceID(context);
    }

    public synchronized String getId() {
        String id = prefs.getString("aaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("aaid", id).apply();
        }
        return id;
    }
}
