package com.huawei.hinote.base.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up of a screen.
 */
public class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * 窗口内容延伸到刘海区域
     *
     * @param window 窗口
     * @param activity 所属界面
     */
    public static void initWindow(Window window, Activity activity) {
        if (window == null || activity == null || activity.isFinishing()) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }
}
