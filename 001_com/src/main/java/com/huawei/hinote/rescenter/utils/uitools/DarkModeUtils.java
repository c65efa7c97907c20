/*
 * Reads the night mode from the UI mode service, falling back to MODE_NIGHT_NO when the context or
 * service is missing, and treats only MODE_NIGHT_YES as dark.
 */
package com.huawei.hinote.rescenter.utils.uitools;

import android.app.UiModeManager;
import android.content.Context;

import com.huawei.hinote.rescenter.utils.Logger;

public class DarkModeUtils {
    private DarkModeUtils() {
    }

    /**
     * 获取夜间模式
     *
     * @param context 当前上下文
     * @return UiModeManager 的夜间模式值，获取失败时为 UiModeManager.MODE_NIGHT_NO
     */
    public static int getDarkMode(Context context) {
        if (context == null) {
            Logger.warn("DarkModeUtils", "getDarkMode current context null");
            return UiModeManager.MODE_NIGHT_NO;
        }
        Object uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE);
        // The instanceof test also covers a null service, so neither case throws.
        if (!(uiModeManager instanceof UiModeManager)) {
            return UiModeManager.MODE_NIGHT_NO;
        }
        return ((UiModeManager) uiModeManager).getNightMode();
    }

    /**
     * 判断是否是夜间模式
     *
     * @param context 当前上下文
     * @return 是否是夜间模式
     */
    public static boolean isDarkMode(Context context) {
        // Auto and custom night modes count as not dark here.
        return getDarkMode(context) == UiModeManager.MODE_NIGHT_YES;
    }
}
