/*
 * Writes typed values into one SharedPreferences file. Each put method places its value in
 * pendingValues and then flushes at once, so the map is written and cleared on every call, and the
 * apply leaves the disk write to run in the background. When the preferences could not be opened,
 * the flush is skipped and queued values are never written. putStringSet does not use the map and
 * commits directly. Every put returns this, so calls can be chained.
 */
package com.huawei.hinote.data.sp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * sp文件数据类型写操作
 *
 */
public class SpEditor {
    /**
     * 待写入的数据，防止数据覆盖
     */
    private final Map<String, Object> pendingValues = CollectionUtils.newHashMap();

    /**
     * sharePerferences实例
     */
    private final SharedPreferences preferences;

    /**
     * A null context or an empty name leaves preferences null; clearAll and remove then return
     * early, and the puts only queue values.
     */
    SpEditor(@NonNull Context context, String spFileName) {
        if (context == null || StringUtils.isEmpty(spFileName)) {
            preferences = null;
            return;
        }

        preferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
    }

    /**
     * Does nothing when preferences is null or nothing is queued; otherwise it writes every queued
     * entry in a single apply and then empties the map.
     */
    private void flushPending() {
        if (Objects.isNull(preferences) || CollectionUtils.isMapEmpty(pendingValues)) {
            return;
        }

        buildEditor().apply();
        pendingValues.clear();
    }

    private SharedPreferences.Editor buildEditor() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Object> entry : pendingValues.entrySet()) {
            final Object value = entry.getValue();
            // A null value, such as one from putString(key, null), is skipped, so the stored value
            // for that key is left as it was.
            if (Objects.isNull(value)) {
                continue;
            }

            final String key = entry.getKey();
            // The value's exact runtime class picks the typed put. Autoboxed arguments from the
            // put methods arrive as Integer, Float, Long or Boolean, and Strings and any other
            // type fall through to putString by way of String.valueOf.
            Class<?> descValueClass = value.getClass();
            if (descValueClass == Integer.class) {
                editor.putInt(key, NumberUtils.toInt(value));
            } else if (descValueClass == Float.class) {
                editor.putFloat(key, NumberUtils.toFloat(value));
            } else if (descValueClass == Long.class) {
                editor.putLong(key, NumberUtils.toLong(value));
            } else if (descValueClass == Boolean.class) {
                editor.putBoolean(key, Boolean.parseBoolean(String.valueOf(value)));
            } else if (descValueClass == Set.class) {
                editor.putStringSet(key, (Set<String>) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
        }

        return editor;
    }

    /**
     * 清空sharePreferences内的数据
     */
    public void clearAll() {
        if (Objects.isNull(preferences)) {
            return;
        }

        // Queued values are dropped too, so a later flush cannot write back values that were
        // queued before the clear.
        preferences.edit().clear().apply();
        pendingValues.clear();
    }

    /**
     * 将float类型的value存入指定名为key的sharePreferences文件中
     *
     * @param key   存入值键名
     * @param value 需要存入的值
     * @return sp更新编辑器,
     */
    public SpEditor putFloat(@NonNull String key, float value) {
        // The float is autoboxed to Float, which matches the Float branch in buildEditor.
        pendingValues.put(key, value);
        flushPending();
        return this;
    }

    /**
     * 将int类型的value存入指定名为key的sharePreferences文件中
     *
     * @param key   存入值键名
     * @param value 需要存入的值
     * @return sp更新编辑器,
     */
    public SpEditor putInt(@NonNull String key, int value) {
        pendingValues.put(key, value);
        flushPending();
        return this;
    }

    /**
     * 将long类型的value存入指定名为key的sharePreferences文件中
     *
     * @param key   存入值键名
     * @param value 需要存入的值
     * @return sp更新编辑器,
     */
    public SpEditor putLong(@NonNull String key, long value) {
        pendingValues.put(key, value);
        flushPending();
        return this;
    }

    /**
     * 将String类型的value存入指定名为key的sharePreferences文件中
     *
     * @param key   存入值键名
     * @param value 需要存入的值
     * @return sp更新编辑器,
     */
    public SpEditor putString(@NonNull String key, String value) {
        pendingValues.put(key, value);
        flushPending();
        return this;
    }

    /**
     * 将Set<String>类型的value存入指定名为key的sharePreferences文件中
     *
     * @param key   存入值键名
     * @param value 需要存入的值
     * @return sp更新编辑器,
     */
    public SpEditor putStringSet(@NonNull String key, Set<String> value) {
        // Commit writes synchronously on the calling thread and returns only after the disk write.
        preferences.edit()
                .putStringSet(key, value)
                .commit();
        return this;
    }

    /**
     * 将Boolean类型的value存入指定名为key的sharePreferences文件中
     *
     * @param key   存入值键名
     * @param value 需要存入的值
     * @return sp更新编辑器,
     */
    public SpEditor putBoolean(@NonNull String key, boolean value) {
        pendingValues.put(key, value);
        flushPending();
        return this;
    }

    /**
     * 删除名为key的键值对
     *
     * @param key sharePreferences的键名
     */
    public void remove(String key) {
        if (Objects.isNull(preferences) || Objects.isNull(key)) {
            return;
        }

        // Removal goes straight to the preferences through apply, and any queued values are
        // discarded as well.
        preferences.edit().remove(key).apply();
        pendingValues.clear();
    }
}
