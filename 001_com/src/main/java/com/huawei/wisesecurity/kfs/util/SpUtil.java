/*
 * Wraps one named SharedPreferences file in device-protected storage. Its typed reads return the
 * given default when a key is missing, and it has one long write.
 */
package com.huawei.wisesecurity.kfs.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public SpUtil(Context context, String name) {
        if (this.preferences == null) {
            // Device-protected storage can be read before the user unlocks the device.
            this.preferences = context.createDeviceProtectedStorageContext().getSharedPreferences(name, Context.MODE_PRIVATE);
            // One editor is kept for the life of the instance and reused by every write.
            this.editor = this.preferences.edit();
        }
    }

    public int readInt(String key, int defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    public long readLong(String key, long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    public String readString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public void writeLong(String key, long value) {
        // apply updates memory at once and writes to disk asynchronously, so a read right after
        // sees the new value.
        this.editor.putLong(key, value).apply();
    }
}
