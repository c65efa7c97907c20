/*
 * Stand-in for com.huawei.phoneservice.faq.base.util.FaqTimeStringUtil (feedback SDK the tree lacks):
 * writes a "yyyy-MM-dd HH:mm" time as the device's numeric date and time.
 */
package com.huawei.phoneservice.faq.base.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class FaqTimeStringUtil {
    private FaqTimeStringUtil() {
    }

    public static String formatDateString(String dateTime, Context context) {
        try {
            long millis = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse(dateTime).getTime();
            return DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE
                    | DateUtils.FORMAT_SHOW_TIME);
        } catch (ParseException | NullPointerException e) {
            return dateTime == null ? "" : dateTime;
        }
    }
}
