/*
 * Holds static recording state: a timestamp string plus mutable name and directory strings.
 */
package com.huawei.associate.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class RecordUtils {
    /**
     * Formatted once when the class loads, so it holds that moment as yyyyMMddHHmmss digits, not a
     * pattern.
     */
    public static final String TIMESTAMP_FORMAT = new SimpleDateFormat(("yyyyMMddHHmmss")).format(new Date());
    public static String recordName = "";
    public static String recordDir = "";

    public static void addRecordField(JSONObject jsonObject, String field) {
    }
}
