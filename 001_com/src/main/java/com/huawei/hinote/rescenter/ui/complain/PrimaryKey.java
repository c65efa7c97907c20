/*
 * Provides a device key that is created once and then persisted. The first getPrimaryKey call
 * loads the key from shared preferences, or generates and saves a new one if none is stored. The
 * result is cached in a volatile static under double-checked locking, so later calls skip both the
 * lock and storage.
 */
package com.huawei.hinote.rescenter.ui.complain;

import android.text.TextUtils;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.storage.SharedPreferencesUtil;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.security.SecureRandomUtil;

/**
 * 投诉必要参数，设备唯一标识
 */
public class PrimaryKey {
    private static final Object lock = new Object();
    private static volatile String cachedKey;

    private PrimaryKey() {
    }

    // 随机串 + 分隔符 + 当前时间戳
    private static String generateKey() {
        String time = String.valueOf(System.currentTimeMillis());
        int timeLength = time.length();
        // The pieces add up to 64 characters when the random string has the requested length. A
        // 13-digit (odd) time gives 50 random characters, "-" and 13 digits. A 14-digit time gives
        // 48 random characters, "--" and 14 digits.
        int restLength = (timeLength & 1) == 1 ? 63 - timeLength : 62 - timeLength;
        String rand = SecureRandomUtil.generateRandomString(restLength);
        String sep = ((timeLength & 1) == 1) ? "-" : "--";
        return rand + sep + time;
    }

    private static String loadOrCreateKey() {
        // An empty stored value counts as missing and causes a new key to be generated and saved.
        String key = SharedPreferencesUtil.getStringOrDefault(RcAppManager.getContext(), "primaryKey", "");
        if (TextUtils.isEmpty(key)) {
            key = generateKey();
            // 去保存KEY
            SharedPreferencesUtil.putDefaultString(RcAppManager.getContext(), "primaryKey", key);
            Logger.info("PrimaryKey", "primary key");
        } else {
            Logger.info("PrimaryKey", "db primary key");
        }
        return key;
    }

    public static String getPrimaryKey() {
        if (TextUtils.isEmpty(cachedKey)) {
            synchronized (lock) {
                // The check is repeated inside the lock so that two threads that both saw an empty
                // cache do not each load or generate a key.
                if (TextUtils.isEmpty(cachedKey)) {
                    cachedKey = loadOrCreateKey();
                }
            }
        }
        return cachedKey;
    }
}
