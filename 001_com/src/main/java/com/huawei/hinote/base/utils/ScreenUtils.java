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

    public static void adaptWindow(Window window, Activity activity) {
        initWindow(window, activity);
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    /**
     * 窗口宽度占屏幕宽度的比例
     *
     * @param activity 界面
     * @return 比例, 无法计算时为1
     */
    public static float getWindowWidthRatio(Activity activity) {
        if (activity == null) {
            return 1f;
        }
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int windowWidth = activity.getWindow().getDecorView().getWidth();
        if (screenWidth <= 0 || windowWidth <= 0) {
            return 1f;
        }
        return (float) windowWidth / screenWidth;
    }
}
