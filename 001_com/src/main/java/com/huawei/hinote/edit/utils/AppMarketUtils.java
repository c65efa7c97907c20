/*
 * Opens an app-store detail page for a given package name, sending the intent to one of two store
 * packages depending on whether the screen is in e-ink mode.
 */
package com.huawei.hinote.edit.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

/**
 * 应用市场工具类
 */
public class AppMarketUtils {
    private AppMarketUtils() {
    }

    /**
     * 跳转至应用商店
     *
     * @param context 应用界面。
     * @param packageNameStr 目标应用的包名。
     */
    public static void jumpToHwAppMarket(Context context, String packageNameStr) {
        // A null context or an empty package name only logs an error.
        if (context == null || TextUtils.isEmpty(packageNameStr)) {
            Logger.logError("AppMarketUtils-", "jumpToHwAppMarket invalid params.");
            return;
        }

        Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
        intent.putExtra("APP_PACKAGENAME", packageNameStr);

        if (ScreenUtils.isEInkMode()) {
            intent.setPackage("com.huawei.appmarket.smarthome");
        } else {
            intent.setPackage("com.huawei.appmarket");
        }

        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivitySafely(context, intent);
    }
}
