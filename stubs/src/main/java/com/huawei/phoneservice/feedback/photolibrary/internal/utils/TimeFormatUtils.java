/*
 * Stand-in for com.huawei.phoneservice.feedback.photolibrary.internal.utils.TimeFormatUtils (feedback
 * SDK the tree lacks): reads the server's times ("yyyy-MM-dd HH:mm:ss") and writes them in a pattern.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatUtils {
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeFormatUtils() {
    }

    public static boolean isToday(String time, Context context) {
        Date date = parse(time);
        return date != null && DateUtils.isToday(date.getTime());
    }

    public static String formatTime(String time, String pattern, Context context) {
        Date date = parse(time);
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(SERVER_PATTERN, Locale.ROOT).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
