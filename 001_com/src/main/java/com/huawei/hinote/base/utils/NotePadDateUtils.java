/*
 * Formats the times and durations shown in note lists and audio dialogs. It passes calls through
 * to TimeUtils and to Android's DateUtils and holds no state.
 */
package com.huawei.hinote.base.utils;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Times shown in note lists and audio dialogs, over the formats of TimeUtils.
 */
public final class NotePadDateUtils {
    private NotePadDateUtils() {
    }

    /**
     * 今天的时间只显示时刻, 其他显示日期
     *
     * @param context 上下文
     * @param time 毫秒时间
     * @return 显示文本
     */
    public static String getRelativeTime(Context context, long time) {
        // The choice depends on today's date at the moment of the call, so the same time renders
        // as a clock time today and as a date from the next day on.
        if (TimeUtils.isSameDateAsToday(time)) {
            return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME);
        }
        return formatDate(context, time);
    }

    public static String formatDate(Context context, long time) {
        // Delegates the whole format to TimeUtils.formatDateTimeShort with the given context.
        return TimeUtils.formatDateTimeShort(context, time);
    }

    /**
     * 时长显示为mm:ss, 超过一小时为HH:mm:ss
     *
     * @param millis 毫秒
     * @return 显示文本
     */
    public static String formatClockTime(long millis) {
        // The false argument is passed to TimeUtils.formatElapsedTime unchanged. The mm:ss and
        // HH:mm:ss switch lives in that method.
        return TimeUtils.formatElapsedTime(millis, false);
    }

    public static String formatDurationMs(long millis) {
        // Delegates to a different TimeUtils formatter than formatClockTime, so the two methods
        // can render the same millis differently.
        return TimeUtils.formatElapsed(millis);
    }
}
