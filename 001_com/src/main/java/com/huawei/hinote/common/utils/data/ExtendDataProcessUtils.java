/*
 * Reads and writes single keys in a JSON object string of extension fields. The string is parsed
 * through GsonUtils into a Map, and for updates the map is serialized back. Both methods fall back
 * to an empty string or a fresh map when the input is empty or cannot be parsed.
 */
package com.huawei.hinote.common.utils.data;

import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 扩展字段json内容处理工具
 */
public class ExtendDataProcessUtils {
    private ExtendDataProcessUtils() {
    }

    /**
     * 获取扩展字段的值
     *
     * @param jsonValue jsonValue
     * @param key key
     * @return 返回扩展字段的内容，若不存在，返回空字符串
     */
    public static String getExtendValue(String jsonValue, String key) {
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(jsonValue)) {
            return StringUtils.emptyString();
        }
        Map map = GsonUtils.fromJson(jsonValue, Map.class);
        if (map == null) {
            return StringUtils.emptyString();
        }
        // A key that is absent yields the empty string rather than null.
        return (String) map.getOrDefault(key, StringUtils.emptyString());
    }

    /**
     * 更新扩展字段json内容
     *
     * @param jsonExtendData 原扩展字段的内容
     * @param key 需要更新的扩展字段的key值
     * @param value 需要更新的扩展字段的值
     * @return 更新完成的
     */
    public static String updateExtendData(String jsonExtendData, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            Logger.logWarnWithTag("HwHiNoteCloud: ExtendDataProcessUtils", "getUpdatedExtendData:key is invalid");
            return jsonExtendData;
        }
        Map<String, String> extendDataMap = null;
        if (!TextUtils.isEmpty(jsonExtendData)) {
            extendDataMap = GsonUtils.fromJson(jsonExtendData, Map.class);
        }
        // Input that is empty or cannot be parsed starts from an empty map, so the result then
        // holds only the new key. An existing key is overwritten by put.
        if (extendDataMap == null) {
            extendDataMap = new HashMap<>();
        }
        extendDataMap.put(key, value);
        return GsonUtils.toJson(extendDataMap);
    }
}
