/*
 * Formats dates and times. formatDate parses the decimal digits of a timestamp with a pattern
 * supplied by the caller and renders the result as a localized date with the year. formatTime
 * renders the current instant in UTC, keeping one cached DateTimeFormatter per pattern.
 * getCurrentFormatTime renders local time with hyphens between the time fields.
 */
package com.huawei.hinote.rescenter.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtil {
    /**
     * Compiled patterns keyed by pattern string, shared by all callers of formatTime; the map
     * grows by one entry for each distinct pattern.
     */
    private static final HashMap<String, DateTimeFormatter> formatterCache = new HashMap<>();

    private TimeUtil() {
    }

    /**
     * 格式化日期时间
     *
     * @param context 上下文信息
     * @param formater 格式化日期格式
     * @param timeStamp 时间戳数据
     *
     * @return formatDate
     */
    public static String formatDate(Context context, SimpleDateFormat formater, long timeStamp) {
        if (formater == null) {
            return "";
        }
        String result = "";
        try {
            // The timestamp is turned into its decimal text before parsing, so the pattern must
            // describe that digit string, for example a yyyyMMdd pattern for an eight-digit value.
            // A parse failure is logged and an empty string is returned.
            Date strTime = formater.parse(String.valueOf(timeStamp));
            if (strTime == null) {
                return result;
            }
            result = DateUtils.formatDateTime(context, strTime.getTime(), DateUtils.FORMAT_SHOW_YEAR);
        } catch (ParseException e) {
            Logger.error("TimeUtil", "formatDate ParseException");
        }
        return result;
    }

    /**
     * formatTime
     *
     * @param format format
     *
     * @return formatTime
     */
    public static String formatTime(String format) {
        // A null or empty pattern falls back to the same pattern that getUtcTime passes.
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        DateTimeFormatter formatter;
        final HashMap<String, DateTimeFormatter> cache = formatterCache;
        if (cache.containsKey(format)) {
            formatter = cache.get(format);
        } else {
            formatter = DateTimeFormatter.ofPattern(format);
            cache.put(format, formatter);
        }
        // The current instant is converted to UTC before formatting, so the result does not depend
        // on the device time zone.
        return ZonedDateTime.now()
                .withZoneSameInstant(ZoneOffset.UTC)
                .format(formatter);
    }

    /**
     * 获取当前时间
     *
     * @return Current format time
     */
    public static String getCurrentFormatTime() {
        // Uses the device locale and time zone, with hyphens instead of colons between hours,
        // minutes and seconds.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
        return simpleDate.format(new Date());
    }

    /**
     * 获取UTC的时间
     *
     * @return utc format time
     */
    public static String getUtcTime() {
        return formatTime("yyyy-MM-dd HH:mm:ss");
    }
}
