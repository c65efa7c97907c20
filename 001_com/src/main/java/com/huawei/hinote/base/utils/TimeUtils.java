/*
 * Static helpers that turn millisecond durations and epoch times into display text, date stamps
 * and scaled delays. They keep no state apart from the DELAY_SCALE constant. formatDepartureTime
 * splits a duration with toTimeParts into a Time holder and builds plural text from it.
 * translateDate parses a day string and passes it to formatWithZoneOffset. Methods that take a
 * Context use the application context when given null.
 */
package com.huawei.hinote.base.utils;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.ResourceUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间操作工具类
 *
 */
public class TimeUtils {
    /**
     * Works out to 90000 / 30 = 3000.00, so each minute of delay beyond the short branch adds 3000
     * ms.
     */
    private static final double DELAY_SCALE =
            new BigDecimal(90000).divide(new BigDecimal(30), 2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();

    private TimeUtils() {}

    public static long getAdjustedDelay(long delay) {
        // Delays up to 30000 ms only get 2000 ms added, so 20000 gives 22000. Longer delays take
        // the scaled branch: 90000 ms is 1.50 min, times 3000 gives 4500, plus 40000 gives 44500.
        if (delay <= 30000L) {
            return delay + 2000L;
        } else {
            // scale by the delay in minutes (two decimals) and add a fixed base
            BigDecimal departure = new BigDecimal(delay);
            // The division rounds half up to two decimals, so 31000 ms becomes 0.52 min and yields
            // 1560 + 40000 = 41560.
            BigDecimal minute = new BigDecimal(60000L);
            return (long) (DELAY_SCALE
                    * departure.divide(minute, 2, BigDecimal.ROUND_HALF_UP).doubleValue()) +
                    40000L;
        }
    }

    @NonNull
    public static String formatDepartureTime(Context context, long elapsedTime) {
        if (context == null) {
            context = AppGlobalContext.getApplication();
        }
        String timeInfo = "";
        // Only the fields of the matching range are filled; the others stay 0.
        Time time = toTimeParts(elapsedTime);

        // With hours present, the minutes text is always added, even at zero minutes, and seconds
        // are dropped. For example, 3725000 ms reads as 1 hour 2 min.
        if (time.hours > 0) {
            timeInfo += ResourceUtils.getQuantityString(context, R.plurals.text_tips_smart_departure_hour, time.hours, time.hours);
            timeInfo += ResourceUtils.getQuantityString(context, R.plurals.text_tips_smart_departure_min, time.minutes, time.minutes);
        } else if (time.minutes > 0) {
            timeInfo += ResourceUtils.getQuantityString(context, R.plurals.text_tips_smart_departure_min, time.minutes, time.minutes);
            // Seconds are added only when non-zero, so 120000 ms reads as just 2 min.
            timeInfo += time.seconds == 0 ? "" :
                    ResourceUtils.getQuantityString(context, R.plurals.ContentDescription_second, time.seconds, time.seconds);
        } else {
            // When the seconds are not positive, the zero-minutes plural is shown instead of "0
            // seconds". This happens for 0 ms and also for negative input, which toTimeParts turns
            // into negative seconds.
            timeInfo = time.seconds > 0 ?
                    ResourceUtils.getQuantityString(context, R.plurals.ContentDescription_second, time.seconds, time.seconds) :
                    ResourceUtils.getQuantityString(context, R.plurals.text_tips_smart_departure_min, time.minutes, time.minutes);
        }
        return timeInfo;
    }

    public static String formatDateTimeShort(Context context, long time) {
        if (context == null) {
            context = AppGlobalContext.getApplication();
        }
        // DateUtils orders the day, month and year numerically for the context's locale.
        int numericDate = DateUtils.FORMAT_NUMERIC_DATE;
        int showDate = DateUtils.FORMAT_SHOW_DATE;
        int timeYear = DateUtils.FORMAT_SHOW_YEAR;
        return DateUtils.formatDateTime(context, time, numericDate
                | showDate
                | timeYear
        );
    }

    public static String getDateStamp() {
        final Date today = new Date();
        // Without an explicit locale or zone, the text uses the device defaults. A new formatter
        // is made on each call, since SimpleDateFormat is not thread-safe.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(today);
    }

    public static String getCurrentDate() {
        final Date today = new Date();
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(today);
    }

    public static String getTimestampForFile() {
        final Date today = new Date();
        // Minutes and seconds are split by an underscore, and three millisecond digits follow the
        // seconds.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm_ssSSS");
        return formatter.format(today);
    }

    public static String getCurrentTime() {
        final Date today = new Date();
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(today);
    }

    private static CharSequence formatWithZoneOffset(Context context, TimeZone zone, long time) {
        // Adds the gap between the target zone's offset and the default zone's offset at that
        // instant. DateUtils, which formats in the default zone, then shows the target zone's
        // calendar date. With a target of UTC+8 and a default of UTC, 28800000 ms is added.
        long timeZoneOffset = (zone != null)
                ? zone.getOffset(time) - TimeZone.getDefault().getOffset(time)
                : 0;
        return DateUtils.formatDateTime(
                context,
                time + timeZoneOffset,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
        );
    }

    /**
     * Converts a UTC time string to local time
     *
     * @param utcTime Utc time
     * @return time in long format
     */
    public static long parseUtcToLocal(String utcTime) {
        long defaultTime;
        Date dateTmp;
        SimpleDateFormat dateFormat;
        if (null == utcTime) {
            Logger.logError("TimeUtils", "utcTime is null");
            return 0;
        }

        // The pattern reads exactly 14 digits as UTC.
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            // The last three characters are cut off before parsing. An input shorter than three
            // characters throws StringIndexOutOfBoundsException, which the catch below does not
            // handle.
            String stringTime = utcTime.substring(0, utcTime.length() - 3);
            dateTmp = dateFormat.parse(stringTime);
            dateFormat.setTimeZone(TimeZone.getDefault());

            // The instant is formatted as default-zone wall time and parsed back in that same
            // zone. The result is epoch milliseconds at whole-second precision.
            defaultTime = dateFormat.parse(dateFormat.format(dateTmp.getTime())).getTime();
        } catch (ParseException ex) {
            // A parse failure returns 0, the same as null input.
            Logger.logError("TimeUtils", "getDefaultTimeFromUTC ParseException, utcTime: "
                    + utcTime);
            return 0;
        }

        return defaultTime;
    }

    public static String formatDateTimeLong(long time) {
        Context context = AppGlobalContext.getApplication();
        // With FORMAT_NO_MONTH_DAY, only the month and year appear.
        int noMonthDay = DateUtils.FORMAT_NO_MONTH_DAY;
        int dateWeek = DateUtils.FORMAT_SHOW_DATE;
        int timeYear = DateUtils.FORMAT_SHOW_YEAR;
        return DateUtils.formatDateTime(context, time, noMonthDay
                | dateWeek
                | timeYear
        );
    }

    private static boolean isSameDayWithPattern(long time, String pattern) {
        // Both instants are formatted with the same pattern in the default zone. Equal strings
        // mean they share every field the pattern shows.
        Date today = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        String sTodayStr = formatter.format(today);
        String sTime = formatter.format(new Date());
        return sTodayStr.equals(sTime);
    }

    public static boolean isSameDateAsToday(long time) {
        return isSameDayWithPattern(time, "yyyy-MM-dd");
    }

    public static String formatElapsed(long elapsed) {
        return formatElapsedTime(elapsed, true);
    }

    /**
     * The millis flag forces the hours field; hours are not capped at 24. For example, 125000 ms
     * gives "02:05" with the flag false and "00:02:05" with it true, and 90000000 ms gives
     * "25:00:00".
     */
    public static String formatElapsedTime(long elapsed, boolean millis) {
        final long secsInMillis = 1000;
        final long minsInMillis = 60 * secsInMillis;
        final long hoursInMillis = 60 * minsInMillis;

        // Negative input is clamped, so it prints as all zeros.
        if (elapsed < 0) {
            elapsed = 0;
        }

        long secs = elapsed % minsInMillis / secsInMillis;
        long mins = elapsed % hoursInMillis / minsInMillis;
        long hours = elapsed / hoursInMillis;

        StringBuilder sb = new StringBuilder();
        Locale locale = Locale.getDefault();
        if (millis || hours > 0) {
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
            sb.append(String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, mins, secs));
        } else {
            sb.append(String.format(Locale.ENGLISH, "%02d:%02d", mins, secs));
        }

        return sb.toString();
    }

    /**
     * toTimeParts
     *
     * @param elapsed Time in long format
     * @return Time in Time format
     */
    @NonNull
    private static Time toTimeParts(long elapsed) {
        Time time = new Time();
        // Under a minute only seconds are set, and under an hour minutes and seconds. Otherwise
        // all three are set: 3725000 ms gives 1 h, 2 min, 5 s.
        if (elapsed < 60000L) {
            time.seconds = (int) (elapsed / 1000L);
        } else if (elapsed < 3600000L) {
            time.minutes = (int) (elapsed / 60000L);
            time.seconds = (int) ((elapsed % 60000L) /
                    1000L);
        } else {
            time.hours = (int) (elapsed / 3600000L);
            time.minutes = (int) ((elapsed % 3600000L) /
                    60000L);
            time.seconds = (int) ((elapsed % 60000L) /
                    1000L);
        }
        return time;
    }

    public static long daysToMillis(long days) {
        // 86400000 is the number of ms in a 24-hour day, so 2 gives 172800000. The multiplication
        // is not checked for overflow.
        return days * 86400000L;
    }

    public static CharSequence translateDate(Context context, TimeZone timezone,
                                             String datems) {
        CharSequence date;

        // Any null argument yields an empty string rather than an exception.
        if (context == null || timezone == null || datems == null) {
            Logger.logError("TimeUtils", "translatorTime -> parameter is null.");
            return StringUtils.emptyString();
        }

        // The string is read as midnight in the device's default zone. DateFormat.parse ignores
        // any text after a valid date.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        Date d;

        try {
            d = format.parse(datems);
        } catch (ParseException pe) {
            Logger.logError("TimeUtils", "translatorTime -> ParseException.");
            return StringUtils.emptyString();
        }

        // A null parse result falls back to epoch 0.
        long time = d != null ? d.getTime() : 0;

        date = TimeUtils.formatWithZoneOffset(context, timezone, time);

        return date;
    }

    /**
     * A mutable holder whose fields default to 0; it is filled only by toTimeParts.
     */
    private static class Time {
        int hours;
        int minutes;
        int seconds;
    }

    /**
     * Speech-to-text time an audio of this length uses, in milliseconds: under a minute counts by
     * whole seconds, longer audio by whole minutes, each part rounded up.
     */
    public static long toAsrDuration(long audioDurationMs) {
        // Worked cases: 59001 ms rounds up to 60 s and then stays at 60 s, giving 60000. 61000 ms
        // is 61 s, which rounds up to 120 s, giving 120000. 0 ms gives 0.
        long seconds = (audioDurationMs + 999) / 1000;
        if (seconds >= 60) {
            seconds = (seconds + 59) / 60 * 60;
        }
        return seconds * 1000L;
    }
}
