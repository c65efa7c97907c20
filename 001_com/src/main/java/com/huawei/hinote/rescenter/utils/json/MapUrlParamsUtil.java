package com.huawei.hinote.rescenter.utils.json;

import android.text.TextUtils;

import com.huawei.hinote.rescenter.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MapUrlParamsUtil
 */
public class MapUrlParamsUtil {
    private MapUrlParamsUtil() {
    }

    /**
     * Each entry is written with a leading "&", which toQueryString strips off the first one. An
     * empty key or a failing entry is skipped without stopping the remaining keys.
     */
    private static void appendParams(JSONObject object, StringBuilder sb, Iterator<String> it) {
        while (it.hasNext()) {
            String key = it.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            try {
                String encodeKey = URLEncoder.encode(key, "utf-8");
                Object value = object.get(key);
                if (value instanceof String) {
                    sb.append("&").append(encodeKey).append("=").append(URLEncoder.encode((String) value, "utf-8"));
                } else if (value instanceof Number || value instanceof Boolean) {
                    sb.append("&").append(encodeKey).append("=").append(value);
                } else if (value instanceof JSONArray) {
                    appendArrayParams(sb, encodeKey, (JSONArray) value);
                } else {
                    // Nested objects and JSON null values are not written into the query.
                    Logger.warn("MapUrlParamsUtil", "jsonObjectType no support {0}", value.getClass());
                }
            } catch (IllegalArgumentException | UnsupportedEncodingException | JSONException e) {
                Logger.error("MapUrlParamsUtil", "createHttpUrl failed ,some Exception Happened");
            }
        }
    }

    /**
     * Each array element repeats the key. For example, key k with ["a", 1] yields &k=a&k=1. Nested
     * arrays and objects are only logged.
     */
    private static void appendArrayParams(StringBuilder sb, String encodeKey, JSONArray jsonArray)
            throws JSONException, UnsupportedEncodingException {
        for (int index = 0; index < jsonArray.length(); index++) {
            Object obj = jsonArray.get(index);
            if (obj == null) {
                continue;
            }
            if (obj instanceof String) {
                sb.append("&")
                    .append(encodeKey)
                    .append("=")
                    .append(URLEncoder.encode((String) obj, "utf-8"));
            } else if (obj instanceof Number || obj instanceof Boolean) {
                sb.append("&").append(encodeKey).append("=").append(obj);
            } else {
                Logger.warn("MapUrlParamsUtil", "JSON array type not support {0}", obj.getClass());
            }
        }
    }

    /**
     * map 转换成 url 参数拼接
     * @param map 参数map对象
     * @return url 参数拼接
     */
    public static String toQueryString(Map<String, Object> map) {
        if (map == null) {
            return "";
        }
        // A map that ends up with no entries returns "" early, so the substring below always has a
        // leading "&" to drop.
        JSONObject jsonObj = new JSONObject(map);
        if (jsonObj.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(16);
        Iterator<String> it = jsonObj.keys();
        appendParams(jsonObj, sb, it);
        // If every key was skipped, sb is empty and substring(1) throws.
        return sb.substring(1);
    }
}
