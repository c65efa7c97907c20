/*
 * Keeps the day on which a fetch was last recorded, as a "yyyy-MM-dd" string in encrypted shared
 * preferences. The single instance reads the stored value once, when it is built, and keeps it in
 * memory; recordFetchToday overwrites both the memory copy and the stored copy.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import com.huawei.agconnect.datastore.annotation.DefaultCrypto;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DailyFetchRecord {
    private static final DailyFetchRecord INSTANCE = new DailyFetchRecord();
    private String lastFetchDay;

    private DailyFetchRecord() {
        // If nothing has been stored yet, the default passed here is returned, so getLastFetchDay
        // gives an empty string until the first recordFetchToday.
        lastFetchDay = (String) SharedPrefUtil.getInstance().get("com.huawei.agc.appmessagingSameDay",
            "message_lastFetchDay",
            String.class,
            "", DefaultCrypto.class);
    }

    public static DailyFetchRecord getInstance() {
        return INSTANCE;
    }

    public void recordFetchToday() {
        // Date formatting uses the device's default time zone, so the day follows local time:
        // fetches at 23:30 and then at 00:10 local time produce two different day strings.
        lastFetchDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date().getTime());
        SharedPrefUtil.getInstance()
            .put("com.huawei.agc.appmessagingSameDay",
                "message_lastFetchDay",
                String.class,
                lastFetchDay, DefaultCrypto.class);
    }

    public String getLastFetchDay() {
        return lastFetchDay;
    }
}
