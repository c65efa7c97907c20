package com.huawei.hinote.edit.convert.util;

import android.content.Intent;
import android.os.Parcelable;

import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;

/**
 * 安全获取intent内容
 *
 */
public class SafeIntentUtils {
    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private SafeIntentUtils() {
    }

    /**
     * 安全方式获取Intent中的string
     * @param intent 内容意图
     * @param key Intent的key
     * @return Intent的Value
     */
    public static String getStringExtra(Intent intent, String key) {
        // Every getter wraps the raw intent in SafeIntent before reading, so lookups go through
        // that library wrapper rather than the plain Intent accessors.
        SafeIntent safeIntent = new SafeIntent(intent);
        return safeIntent.getStringExtra(key);
    }

    /**
     * 安全方式获取Intent中的boolean
     * @param intent 内容意图
     * @param key Intent的key
     * @param value 默认返回值
     * @return Intent的Value
     */
    public static boolean getBooleanExtra(Intent intent, String key, boolean value) {
        // The caller's default is handed on unchanged, so it is what comes back when the key is
        // absent.
        SafeIntent safeIntent = new SafeIntent(intent);
        return safeIntent.getBooleanExtra(key, value);
    }

    /**
     * 安全方式获取Intent中的int
     * @param intent 内容意图
     * @param key Intent的key
     * @param value 默认返回值
     * @return Intent的Value
     */
    public static int getIntExtra(Intent intent, String key, int value) {
        SafeIntent safeIntent = new SafeIntent(intent);
        return safeIntent.getIntExtra(key, value);
    }

    /**
     * 安全方式获取Intent中的long
     * @param intent 内容意图
     * @param key Intent的key
     * @param value 默认返回值
     * @return Intent的Value
     */
    public static long getLongExtra(Intent intent, String key, long value) {
        SafeIntent safeIntent = new SafeIntent(intent);
        return safeIntent.getLongExtra(key, value);
    }

    /**
     * 安全方式获取Intent中的ParcelableExtra
     * @param intent 内容意图
     * @param key Intent的key
     * @param <T> 范型
     * @return Intent的Value
     */
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key) {
        // T is inferred from the call site, so the caller's assignment fixes the Parcelable type
        // expected under the key.
        SafeIntent safeIntent = new SafeIntent(intent);
        return safeIntent.getParcelableExtra(key);
    }

    /**
     * 安全方式获取Intent中的ParcelableArrayList
     * @param intent 内容意图
     * @param key Intent的key
     * @param <T> 范型
     * @return Intent的Value
     */
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Intent intent,
                                                                                   String key) {
        // The element type T is likewise taken from the caller's declared ArrayList type.
        SafeIntent safeIntent = new SafeIntent(intent);
        return safeIntent.getParcelableArrayListExtra(key);
    }
}
