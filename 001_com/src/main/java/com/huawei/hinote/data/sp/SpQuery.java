/*
 * Reads typed values from one SharedPreferences file. Every getter falls back to its default in
 * two cases: when the key is null, and when the preferences could not be opened because the
 * context was null or the file name was empty. The null-preferences case is handled by wrapping
 * the instance in Optional and mapping through a static read helper. The single-argument getters
 * pass fixed defaults: false for boolean, 0 for int, 1L for long and the empty string for String.
 */
package com.huawei.hinote.data.sp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.data.StringUtils;

import java.util.Optional;
import java.util.Set;

/**
 * sp文件数据类型读操作
 *
 */
public class SpQuery {
    /**
     * sharePerferences实例
     */
    private final SharedPreferences preferences;

    /**
     * The package-private constructor always opens the file in MODE_PRIVATE.
     */
    SpQuery(Context context, String spFileName) {
        this(context, spFileName, Context.MODE_PRIVATE);
    }

    /**
     * A null context or an empty name leaves preferences null, and the Optional chains in the
     * getters turn that into their defaults.
     */
    private SpQuery(Context context, String spFileName, int mode) {
        if (context == null || StringUtils.isEmpty(spFileName)) {
            preferences = null;
            return;
        }

        preferences = context.getSharedPreferences(spFileName, mode);
    }

    /**
     * These helpers return boxed types so that they can serve as Optional.map functions. Each
     * takes the preferences as an argument instead of reading the field.
     */
    private static Boolean containsKey(String key, SharedPreferences preferences) {
        return preferences.contains(key);
    }

    private static Boolean readBoolean(
            String key, boolean defaultVal, SharedPreferences preferences) {
        return preferences.getBoolean(key, defaultVal);
    }

    private static Float readFloat(String key, float defaultVal, SharedPreferences preferences) {
        return preferences.getFloat(key, defaultVal);
    }

    private static Integer readInt(String key, int defaultVal, SharedPreferences preferences) {
        return preferences.getInt(key, defaultVal);
    }

    private static Long readLong(String key, long defaultVal, SharedPreferences preferences) {
        return preferences.getLong(key, defaultVal);
    }

    private static String readString(String key, String defaultVal, SharedPreferences preferences) {
        return preferences.getString(key, defaultVal);
    }

    /**
     * The raw Set types are converted back to Set<String> without a check in getStringSet.
     */
    private static Set readStringSet(String key, Set defaultVal, SharedPreferences preferences) {
        return preferences.getStringSet(key, defaultVal);
    }

    /**
     * 判断sharePreferences中是否存在名为key的键
     *
     * @param key sharePreferences键名
     * @return true表示存在，false表示不存在
     */
    public boolean hasKey(String key) {
        // Only hasKey rejects an empty key. The other getters check only for null, so they still
        // look up an empty key.
        if (StringUtils.isEmpty(key)) {
            return false;
        }

        return Optional.ofNullable(preferences)
                .map(prefs -> containsKey(key, prefs))
                .orElse(false);
    }

    /**
     * 获取名为key的sharePreferences中的boolean类型的value
     *
     * @param key sharePreferences键名
     * @return boolean类型的value, 获取失败则返回默认值
     */
    public boolean getBoolean(@NonNull String key) {
        return getBooleanOrDefault(key, false);
    }

    /**
     * 获取名为key的sharePreferences中的boolean类型的value
     *
     * @param key          sharePreferences键名
     * @param defaultValue 默认boolean类型值
     * @return boolean类型的value, 获取失败则返回默认值
     */
    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        if (key == null) {
            return defaultValue;
        }

        // SharedPreferences throws ClassCastException when the key holds a value of another type;
        // that exception is not caught here.
        return Optional.ofNullable(preferences)
                .map(prefs -> readBoolean(key, defaultValue, prefs))
                .orElse(defaultValue);
    }

    /**
     * 获取名为key的sharePreferences中的float类型的value
     *
     * @param key          sharePreferences键名
     * @param defaultValue 默认float类型值
     * @return float类型的value或defaultValue
     */
    public float getFloat(String key, float defaultValue) {
        if (key == null) {
            return defaultValue;
        }

        return Optional.ofNullable(preferences)
                .map(prefs -> readFloat(key, defaultValue, prefs))
                .orElse(defaultValue);
    }

    /**
     * 获取名为key的sharePreferences中的int类型的value
     *
     * @param key sharePreferences键名
     * @return int类型的value, 获取失败则返回默认值0
     */
    public int getInt(@NonNull String key) {
        return getIntOrDefault(key, 0);
    }

    /**
     * 获取名为key的sharePreferences中的int类型的value
     *
     * @param key          sharePreferences键名
     * @param defaultValue 默认int类型值
     * @return int类型的value或defaultValue
     */
    public int getIntOrDefault(String key, int defaultValue) {
        if (key == null) {
            return defaultValue;
        }

        return Optional.ofNullable(preferences)
                .map(prefs -> readInt(key, defaultValue, prefs))
                .orElse(defaultValue);
    }

    /**
     * 获取名为key的sharePreferences中的long类型的value
     *
     * @param key sharePreferences键名
     * @return long类型的value, 获取失败则返回默认值1L
     */
    public long getLong(@NonNull String key) {
        // The default here is 1L, not 0, so a stored 1 cannot be told apart from a missing key
        // without calling hasKey.
        return getLongOrDefault(key, 1L);
    }

    /**
     * 获取名为key的sharePreferences中的long类型的value
     *
     * @param key          sharePreferences键名
     * @param defaultValue 默认long类型值
     * @return long类型的value或defaultValue
     */
    public long getLongOrDefault(String key, long defaultValue) {
        if (key == null) {
            return defaultValue;
        }

        return Optional.ofNullable(preferences)
                .map(prefs -> readLong(key, defaultValue, prefs))
                .orElse(defaultValue);
    }

    /**
     * 获取名为key的sharePreferences中的String类型的value
     *
     * @param key sharePreferences键名
     * @return String类型的value或defaultValue, 获取失败则返回默认值""
     */
    public String getString(@NonNull String key) {
        // A missing key yields the empty string from StringUtils.emptyString() instead of null.
        return getStringOrDefault(key, StringUtils.emptyString());
    }

    /**
     * 获取名为key的sharePreferences中的String类型的value
     *
     * @param key          sharePreferences键名
     * @param defaultValue 默认String类型值
     * @return String类型的value或defaultValue
     */
    public String getStringOrDefault(String key, String defaultValue) {
        if (key == null) {
            return defaultValue;
        }

        return Optional.ofNullable(preferences)
                .map(prefs -> readString(key, defaultValue, prefs))
                .orElse(defaultValue);
    }

    /**
     * 获取名为key的sharePreferences中的Set<String>类型的value
     *
     * @param key          sharePreferences键名
     * @param defaultValue 默认Set<String>类型值
     * @return Set<String>类型的value或defaultValue
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        if (key == null) {
            return defaultValue;
        }

        // The caller's default set is returned as it is when the key is null, when the preferences
        // are missing, or when the key is absent.
        return Optional.ofNullable(preferences)
                .map(prefs -> readStringSet(key, defaultValue, prefs))
                .orElse(defaultValue);
    }
}
