/*
 * Provides wall-clock time and compares calendar dates as "yyyy-MM-dd" strings in the default time
 * zone, so day checks follow the device's local date.
 */
package com.huawei.agconnect.appmessaging.internal.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeProvider {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Formats the given time and the current time with one formatter and compares the strings. For
     * example, 23:59 yesterday and 00:01 today give different dates.
     */
    public static boolean isSameDay(long timeMillis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(new Date(timeMillis));
        String format2 = simpleDateFormat.format(new Date());
        return format2.equals(format);
    }

    /**
     * Matches only when date uses the exact "yyyy-MM-dd" form, including zero padding, for today's
     * local date.
     */
    public static boolean isToday(String date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(date);
    }
}
