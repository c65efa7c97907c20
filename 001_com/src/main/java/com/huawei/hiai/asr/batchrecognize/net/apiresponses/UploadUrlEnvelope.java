/*
 * Describes an upload target parsed from JSON: a URL, a method and a block of headers. getHeaders
 * turns the header block into a name-to-value map, using each field's @SerializedName value as the
 * header name so that the HTTP header names match the JSON keys.
 */
package com.huawei.hiai.asr.batchrecognize.net.apiresponses;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.asr.batchrecognize.log.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 声明私有属性
 */
public class UploadUrlEnvelope {
    private String url;

    private Headers headers;

    private String method;

    /**
     * 内部类
     */
    static class Headers {

        @SerializedName("Host")
        private String host;

        @SerializedName("x-amz-date")
        private String data;

        @SerializedName("Content-MD5")
        private String md5;

        @SerializedName("x-amz-content-sha256")
        private String sha256;

        @SerializedName(value = "Authorization")
        private String token;

        @SerializedName(value = "Content-Type")
        private String type;

        @SerializedName("user-agent")
        private String agent;

        /**
         * 该方法用于获取 headers
         *
         * @return 返回 headers
         */
        public Map<String, String> getHeaders() {
            // A new map is built on each call.
            Map<String, String> headerMap = new HashMap<>();
            Class<?> cls = Headers.class;
            Field[] declaredFields = cls.getDeclaredFields();
            // Every field in Headers carries @SerializedName, and the loop reads that annotation,
            // so any field added here needs one too.
            for (Field field : declaredFields) {
                // 获取注解内容
                String serializedName = field.getAnnotation(SerializedName.class).value();
                try {
                    // instanceof is false for null, so unset fields are skipped, and the empty
                    // check below also drops "". Example: with only Host and Authorization set,
                    // the map holds just those two keys.
                    if (field.get(this) instanceof String) {
                        String value = (String) field.get(this);

                        if (!TextUtils.isEmpty(value)) {
                            headerMap.put(serializedName, value);
                        }
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is logged and skipped; the remaining fields
                    // still go into the map.
                    Log.e("UploadUrlEnvelope", "getHeaders IllegalAccessException");
                }
            }

            return headerMap;
        }
    }

    /**
     * Delegates to the header block read from JSON.
     */
    public Map<String, String> getHeaders() {
        return headers.getHeaders();
    }

    public String getUrl() {
        return url;
    }
}
