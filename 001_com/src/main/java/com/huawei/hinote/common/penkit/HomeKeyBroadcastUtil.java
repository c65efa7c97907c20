/*
 * Classifies an intent as a home-key or recent-apps press by checking that it is a
 * close-system-dialogs broadcast and that its "reason" extra equals one of the accepted strings
 * ("homekey", "recentapps").
 */
package com.huawei.hinote.common.penkit;

import android.content.Intent;
import android.os.BadParcelableException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;

/**
 * HomeKeyBroadcastUtil.
 *
 */
public class HomeKeyBroadcastUtil {
    private HomeKeyBroadcastUtil() {
        // 私有化构造方法
    }

    /**
     * 判断关闭系统对话框广播的原因是否为主键或最近任务键
     *
     * @param intent 广播意图
     * @return 是主键(true)或者最近任务键(true)
     */
    public static boolean isHomeOrRecentsIntent(@Nullable Intent intent) {
        return matchesCloseDialogReason(intent, "homekey", "recentapps");
    }

    /**
     * isHomeKeyIntent
     *
     * @param intent 意图
     * @return isHomeKey
     */
    public static boolean isHomeKeyIntent(@Nullable Intent intent) {
        return matchesCloseDialogReason(intent, "homekey");
    }

    private static boolean matchesCloseDialogReason(@Nullable Intent intent, String... acceptReason) {
        if (intent == null || acceptReason.length <= 0) {
            return false;
        }
        // Any other action is rejected before the extra is read.
        if (!TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            return false;
        }
        String reason = null;
        // A malformed extras bundle throws BadParcelableException; it is caught and reason stays
        // null, which matches no accepted value, so the result is false.
        try {
            reason = intent.getStringExtra("reason");
        } catch (BadParcelableException e) {
            Logger.logError("HomeKeyUtil", "getStringExtra got an exception");
        }
        for (String reasonItem : acceptReason) {
            if (TextUtils.equals(reasonItem, reason)) {
                return true;
            }
        }
        return false;
    }
}
