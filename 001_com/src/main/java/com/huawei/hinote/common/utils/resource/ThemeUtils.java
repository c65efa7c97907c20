/*
 * Styles the system bars and detects night mode. applySystemBarStyle requests light status and
 * navigation bars, then uses isDarkMode to turn the light status-bar appearance off again, leaving
 * the navigation bar light. isDarkMode reads the night bits of the current configuration's uiMode.
 */
package com.huawei.hinote.common.utils.resource;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * 主题工具类
 * ThemeUtils
 */
public class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * 设置浅色状态栏和导航栏样式，深色模式下状态栏不使用浅色样式
     *
     * @param activity activity
     */
    public static void applySystemBarStyle(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        int flag = window.getDecorView().getSystemUiVisibility();
        // OR-ing keeps every visibility flag already set on the decor view.
        flag = flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        window.getDecorView().setSystemUiVisibility(flag);
        // This must come after setSystemUiVisibility, or the flag write above would switch the
        // light status bar back on.
        if (isDarkMode(activity)) {
            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(false);
        }
    }

    /**
     * 是否深色模式
     *
     * @param context context
     * @return 是否深色模式
     */
    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        // The mask isolates the night bits, so both "not night" and "undefined" yield false.
        int uiMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return Configuration.UI_MODE_NIGHT_YES == uiMode;
    }
}
