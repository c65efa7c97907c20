/*
 * Reads and writes lock-related values in the "LOCK_PREFERENCE" file. Every method goes through
 * openPreferences, which yields an empty Optional when the context is null. In that case the
 * writers do nothing and the readers return false, the empty string or 0. Boolean flags are
 * written with a synchronous commit, while the last lock type and the auth name use apply.
 * setLastType and getLastType use the application context instead of taking one as a parameter.
 */
package com.huawei.hinote.data.sp.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.coauth.fusion.FusionAuthType;
import com.huawei.hinote.common.utils.AppGlobalContext;

import java.util.Optional;

/**
 * 锁定笔记相关的sp读写
 *
 */
public class LockSpUtils {

    private LockSpUtils() {
    }

    /**
     * 设置指定Key的布尔值
     *
     * @param context 上下文
     * @param key     锁定 SP 键
     * @param flag    锁定状态标志
     */
    public static void setFlag(Context context, String key, boolean flag) {
        // writeFlag commits, so the flag is on disk before this method returns.
        openPreferences(context, "LOCK_PREFERENCE")
                .ifPresent(preferences -> writeFlag(key, flag, preferences));
    }

    /**
     * 设置最后一次锁定类型
     *
     * @param lockType 锁定类型
     */
    public static void setLastType(int lockType) {
        // The application context is used, so this call does not depend on the caller having a
        // context.
        openPreferences(
            AppGlobalContext.getApplication(), "LOCK_PREFERENCE")
            .ifPresent(preferences -> writeLastType(lockType, preferences));
    }

    /**
     * 设置认证名称
     *
     * @param context 上下文
     * @param type    锁定类型
     */
    public static void setAuthName(Context context, FusionAuthType type) {
        // type is checked here because writeAuthName calls type.name() on it.
        if (context == null || type == null) {
            return;
        }
        // The value stored is the constant's name() string, which getAuthName returns unchanged.
        openPreferences(context, "LOCK_PREFERENCE")
            .ifPresent(preferences -> writeAuthName(type, preferences));
    }

    /**
     * 用户指定键名设置
     *
     * @param context 上下文
     * @param key     锁定 SP 键
     * @param flag    锁定状态标志
     */
    public static void setFlagByKey(Context context, String key, boolean flag) {
        // setFlag, setFlagByKey and setFlagForKey all put a boolean under the caller's key and
        // commit it, so the three have the same effect.
        openPreferences(context, "LOCK_PREFERENCE")
            .ifPresent(preferences -> writeFlagByKey(key, flag, preferences));

    }

    /**
     * 设置指定锁定键的布尔值
     *
     * @param context 上下文
     * @param key     锁定 SP 键
     * @param flag    锁定状态标志
     */
    public static void setFlagForKey(Context context, String key, boolean flag) {
        openPreferences(context, "LOCK_PREFERENCE")
            .ifPresent(preferences -> writeFlagForKey(key, flag, preferences));
    }

    /**
     * 读取指定键的布尔值
     *
     * @param context 上下文
     * @param lockKey 键名
     * @return 键对应的布尔值，默认false
     */
    private static boolean readFlag(Context context, String lockKey) {
        // A missing key and a null context both give false.
        return openPreferences(context, "LOCK_PREFERENCE")
                .map(preferences -> readFlagFrom(lockKey, preferences))
                .orElse(false);
    }

    /**
     * 获取指定上下文认证名称
     *
     * @param context 上下文
     * @return 验证名称
     */
    public static String getAuthName(Context context) {
        // A null context and a missing "auth_name" both give the empty string.
        return context == null ? ""
                : openPreferences(context, "LOCK_PREFERENCE")
                        .map(LockSpUtils::readAuthName)
                        .orElse("");
    }

    /**
     * 获取最后一次锁定类型
     *
     * @return 文件中的最后锁定类型
     */
    public static int getLastType() {
        // 0 is returned both when the type was never written and when the preferences cannot be
        // opened.
        return openPreferences(
            AppGlobalContext.getApplication(), "LOCK_PREFERENCE")
            .map(LockSpUtils::readLastType)
            .orElse(0);
    }

    /**
     * 打开指定名称的SharedPreferences
     *
     * @param context 上下文
     * @param name    名称
     * @return 打开的SharedPreferences，context为空时为空
     */
    private static Optional<SharedPreferences> openPreferences(
        Context context, String name) {
        if (context == null) {
            return Optional.empty();
        }

        // ofNullable covers a null return from getSharedPreferences, so the callers' map and
        // ifPresent steps are skipped in that case.
        return Optional.ofNullable(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * 是否使用锁定笔记
     *
     * @param context 上下文
     * @return 使用锁定笔记
     */
    public static boolean hasUsedLockNote(Context context) {
        // Reads the flag that setHasUsedLockNote writes; nothing in this class ever sets it back
        // to false.
        return openPreferences(context, "LOCK_PREFERENCE")
                .map(LockSpUtils::readHasUsedLockNote)
                .orElse(false);
    }

    /**
     * 面部能力
     *
     * @param context 上下文
     * @return 面部能力是否存在
     */
    public static boolean hasFaceAbility(Context context) {
        // True only once a boolean true has been written under "LOCK_PREFERENCE_FACES_ABILITY"
        // through one of the flag setters.
        return readFlag(context, "LOCK_PREFERENCE_FACES_ABILITY");
    }

    /**
     * 指纹能力
     *
     * @param context 上下文
     * @return 指纹能力是否存在
     */
    public static boolean hasFingerAbility(Context context) {
        return readFlag(context, "LOCK_PREFERENCE_FINGERS_ABILITY");
    }

    private static Boolean readFlagFrom(String lockKey, SharedPreferences preferences) {
        return preferences.getBoolean(lockKey, false);
    }

    private static String readAuthName(SharedPreferences preferences) {
        return preferences.getString("auth_name", "");
    }

    /**
     * 设置已使用锁定笔记
     *
     * @param context 上下文
     */
    public static void setHasUsedLockNote(Context context) {
        // The flag is only ever set to true, and commit writes it synchronously.
        openPreferences(context, "LOCK_PREFERENCE")
                .ifPresent(preferences -> {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("LOCK_PREFERENCE_LOCK_NOTE", true);
                    editor.commit();
                });
    }

    private static Integer readLastType(SharedPreferences preferences) {
        return preferences.getInt("LOCK_PREFERENCE_LAST_TYPE", 0);
    }

    private static Boolean readHasUsedLockNote(SharedPreferences preferences) {
        return preferences.getBoolean("LOCK_PREFERENCE_LOCK_NOTE", false);
    }

    private static void writeFlag(String key, boolean flag, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, flag);
        editor.commit();
    }

    private static void writeLastType(int lockType, SharedPreferences preferences) {
        // apply updates the in-memory value at once, so a following getLastType sees the new type
        // even before the disk write ends.
        preferences.edit().putInt("LOCK_PREFERENCE_LAST_TYPE", lockType).apply();
    }

    private static void writeAuthName(FusionAuthType type, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("auth_name", type.name());
        editor.apply();
    }

    private static void writeFlagByKey(String key, boolean flag, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, flag);
        editor.commit();
    }

    private static void writeFlagForKey(String key, boolean flag, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, flag);
        editor.commit();
    }
}
