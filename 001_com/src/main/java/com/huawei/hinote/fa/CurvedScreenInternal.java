/*
 * Lets an Activity's window use cutout and curved side areas when the device reports a curved
 * display. Detection reads a system property, and adaptation edits the window's layout params
 * through WindowManagerEx.
 */
package com.huawei.hinote.fa;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.hiai.nlu.sdk.LogUtil;

/**
 * 使手机适应Curved Screen(曲面屏)
 *
 */
public class CurvedScreenInternal {
    private static void applyDisplayCutout(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Cutout mode is set on the attribute object itself, and a LayoutParamsEx wrapper around
        // that same object then sets the side display mode.
        WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(layoutParams);

        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
        layoutParamsEx.setDisplaySideMode(1);
    }

    /**
     * 适应Activity
     *
     * @param targetActivity 目标Activity
     */
    public static void adaptActivity(Activity targetActivity) {
        // A null activity or a device without the curved property leaves the window unchanged.
        if (targetActivity != null && isCurvedScreenDevice()) {
            LogUtil.i("CurvedScreenInternal", "activity fit CurvedScreen ");
            applyDisplayCutout(targetActivity.getWindow());
        }
    }

    /**
     * 查看是否Curved Screen(曲面屏设备)
     *
     * @return true表示为曲面屏
     */
    public static boolean isCurvedScreenDevice() {
        // A missing property falls back to the empty default and yields false, while any non-empty
        // value counts as curved.
        String cutoutPropType = SystemPropertiesEx.get("ro.config.hw_curved_side_disp", "");
        return !TextUtils.isEmpty(cutoutPropType);
    }
}
