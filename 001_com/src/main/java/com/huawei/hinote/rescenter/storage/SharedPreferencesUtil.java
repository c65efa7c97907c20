/*
 * Wraps Android SharedPreferences under fixed file names: "ResCenterSp" for general strings,
 * "SupportedResCenterRegionList" for a region set and "ResCenterSearchHistory" for ordered search
 * entries. getStringOrDefault, getIntValue and getStringFromPreferences return the caller's
 * default when context is null. Writes go through getEditor and apply(), which updates memory at
 * once and writes to disk in the background. saveSearchHistory stores entries under keys "0", "1"
 * and so on, and getSearchHistory sorts those keys numerically to restore the list order.
 */
package com.huawei.hinote.rescenter.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedPreferencesUtil {
    public static void clearPreferences(Context context, @Nullable String name) {
        // A null context or empty name only logs and returns, leaving every file untouched.
        if (context == null || ObjectUtils.isEmpty(name)) {
            Logger.warn("SpUtil", "clear context or name is null,{0}", name);
            return;
        }
        SharedPreferences preference = getPreferences(context, name);
        if (preference != null) {
            SharedPreferences.Editor editor = preference.edit();
            editor.clear();
            editor.apply();
        }
    }

    public static String getStringOrDefault(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        return getStringFromPreferences("ResCenterSp", context, key, defValue);
    }

    public static int getIntValue(String spaceName, Context context, String key, int defValue) {
        if (context == null || ObjectUtils.isEmpty(spaceName) || ObjectUtils.isEmpty(key)) {
            return defValue;
        }
        SharedPreferences sp = getPreferences(context, spaceName);
        // The stored value under key must be an int, or SharedPreferences.getInt throws
        // ClassCastException.
        return sp.getInt(key, defValue);
    }

    public static List<String> getSupportedRegions(Context context) {
        List<String> supportedRegions = new ArrayList<>();
        SharedPreferences regionList = getPreferences(context, "SupportedResCenterRegionList");
        // The set from getStringSet must not be modified, so its items are copied into a new list.
        // Order follows the stored set, not the list that was saved.
        Set<String> regions = regionList.getStringSet("SupportedResCenterRegions",
                new HashSet<String>());
        if (regions == null || regions.isEmpty()) {
            Logger.warn("SpUtil", "getStringSet sets invalidate");
            return supportedRegions;
        }
        for (String item : regions) {
            supportedRegions.add(item);
        }
        return supportedRegions;
    }

    public static List<String> getSearchHistory(Context context) {
        List<String> searchHistory = new ArrayList<>();
        SharedPreferences searchHistoryList = getPreferences(context, "ResCenterSearchHistory");
        // Keys are compared as numbers so "10" sorts after "9"; plain string order would put "10"
        // before "2".
        searchHistoryList.getAll().entrySet().stream().sorted(Map.Entry.comparingByKey(
                        (key1, key2) -> compareNumericKeys(key1, key2)))
                .forEachOrdered(entry -> collectStringValue(searchHistory, entry));
        return searchHistory;
    }

    private static SharedPreferences getPreferences(@NonNull Context context, @NonNull String spaceName) {
        return context.getSharedPreferences(spaceName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, @Nullable String name) {
        if (context == null || ObjectUtils.isEmpty(name)) {
            Logger.warn("SpUtil", "get editor context or name is null,{0}", name);
            return null;
        }
        SharedPreferences spe = getPreferences(context, name);
        if (spe == null) {
            return null;
        }
        return spe.edit();
    }

    /**
     * 获取配置文件中String类型的数据
     *
     * @param name preferences name
     * @param context context
     * @param key key
     * @param defaultString value returned when the context is null or the key is absent
     * @return String
     */
    public static String getStringFromPreferences(String name, Context context, String key, String defaultString) {
        if (context == null) {
            return defaultString;
        }
        return getPreferences(context, name).getString(key, defaultString);
    }

    private static int compareNumericKeys(String key1, String key2) {
        int key1Int;
        int key2Int;
        try {
            key1Int = Integer.parseInt(key1);
            key2Int = Integer.parseInt(key2);
        } catch (NumberFormatException e) {
            Logger.error("SpUtil", "search key is not number");
            // A non-numeric key compares as equal to any other key.
            return 0;
        }
        // For "2" and "10" this gives -8, so the entry under "2" comes first.
        return key1Int - key2Int;
    }

    private static void collectStringValue(List<String> destination, Map.Entry<String, ?> entry) {
        Object value = entry.getValue();
        if (value instanceof String) {
            destination.add((String) value);
        }
    }

    public static void putDefaultString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // Writes to "ResCenterSp", the same file getStringOrDefault reads.
        putString("ResCenterSp", context, key, value);
    }

    public static void putString(String spaceName, Context context, String key, String value) {
        if (context == null) {
            return;
        }
        writeString(spaceName, context, key, value);
    }

    private static void writeString(String spaceName, Context context, String key, String value) {
        // getEditor returns null for an empty spaceName, which lands in the warning below.
        SharedPreferences.Editor spe = getEditor(context, spaceName);
        if (spe == null) {
            Logger.warn("SpUtil", "editor is null");
            return;
        }
        spe.putString(key, value);
        spe.apply();
    }

    public static void saveSupportedRegions(Context context, List<String> supportedRegions) {
        SharedPreferences.Editor editor = getEditor(context, "SupportedResCenterRegionList");
        if (editor == null) {
            Logger.warn("SpUtil", "editor is null");
            return;
        }
        Set<String> regionSet = new HashSet<>();
        // Clearing first replaces the whole file's contents. The HashSet drops duplicates, so
        // ["CN", "CN", "DE"] is stored as {"CN", "DE"}, and a null list stores an empty set.
        editor.clear();
        if (supportedRegions != null) {
            for (int i = 0; i < supportedRegions.size(); i++) {
                regionSet.add(supportedRegions.get(i));
            }
        }
        editor.putStringSet("SupportedResCenterRegions", regionSet);
        editor.apply();
    }

    public static void saveSearchHistory(Context context, List<String> searchHistory) {
        SharedPreferences.Editor editor = getEditor(context, "ResCenterSearchHistory");
        if (editor == null) {
            Logger.warn("SpUtil", "editor is null");
            return;
        }
        // Without clearing, shrinking a history from five entries to three would leave the old
        // keys "3" and "4" to be read back.
        editor.clear();
        if (searchHistory != null) {
            for (int i = 0; i < searchHistory.size(); i++) {
                // The list index becomes the key, so ["a", "b"] is stored as "0"→"a" and "1"→"b",
                // which getSearchHistory reads back in that order.
                editor.putString(Integer.toString(i), searchHistory.get(i));
            }
        }
        editor.apply();
    }
}
