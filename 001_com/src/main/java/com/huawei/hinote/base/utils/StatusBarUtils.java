/*
 * Sets the status bar icon colour from the activity's current night mode by turning the
 * light-status-bar flag of the decor view off at night and on by day. Calling refresh after a
 * configuration change simply runs the same check again.
 */
package com.huawei.hinote.base.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

/**
 * Status bar icon colour: dark icons in day mode, light icons in night mode.
 */
public class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static void updateStatusBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Masking keeps only the night bits of uiMode; any value other than night-yes, including
        // undefined, counts as day and gets dark icons.
        int nightMode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Starts from the current flags so other system UI bits stay as they are; only the
        // light-status-bar bit changes.
        int flags = decorView.getSystemUiVisibility();
        if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 配置变化后重新设置状态栏图标颜色
     *
     * @param activity 界面
     */
    public static void refresh(Activity activity) {
        updateStatusBar(activity);
    }
}
