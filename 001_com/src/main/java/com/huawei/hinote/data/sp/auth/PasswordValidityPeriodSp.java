/*
 * Keeps one boolean in the "pw_validity_period" file, stored under "pw_validity_period_value",
 * that says whether the password validity period is enabled. A null context logs a warning through
 * getPreferences; reads then return false and writes do nothing.
 */
package com.huawei.hinote.data.sp.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hinote.common.utils.Logger;

import java.util.Optional;

/**
 * 密码有效期Sp
 *
 */
public class PasswordValidityPeriodSp {
    private PasswordValidityPeriodSp() {

    }

    private static Optional<SharedPreferences> getPreferences(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("PasswordValidityPeriodSp", "context is null");
            return Optional.empty();
        }

        return Optional.ofNullable(context.getSharedPreferences(
                "pw_validity_period",
                Context.MODE_PRIVATE));
    }

    public static boolean isPasswordValidityEnabled(Context context) {
        return getPreferences(context)
                .map(PasswordValidityPeriodSp::readValidityFlag)
                .orElse(false);
    }

    /**
     * A value that was never written reads as false.
     */
    private static Boolean readValidityFlag(SharedPreferences preferences) {
        return preferences.getBoolean(
                "pw_validity_period_value",
                false);
    }

    private static void writeValidityFlag(boolean isEnable, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pw_validity_period_value", isEnable);
        // commit finishes the disk write before setPasswordValidityEnabled returns.
        editor.commit();
    }

    public static void setPasswordValidityEnabled(Context context, boolean isEnable) {
        getPreferences(context)
                .ifPresent(preferences -> writeValidityFlag(isEnable, preferences));
    }
}
