/*
 * Static window and intent helpers for activities that keep no state. isInSplitScreen tests bit 4
 * of the activity's launch intent Hw flags. applySplitFlags copies that bit and two fixed extras
 * onto a new launch intent. initImmersive sets up an edge-to-edge full-screen window that can show
 * over the lock screen. Each method returns quietly on null input.
 */
package com.huawei.hinote.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.android.content.IntentExEx;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.utils.KeyGuardUtils;

public final class WindowUtil {
    private static final String TAG = "FloatWindowUtils";

    /**
     * when context is activity and in split mode, add corresponding flags
     *
     * @param context activity context
     * @param intent launch intent
     */
    public static void applySplitFlags(Context context, Intent intent) {
        // Only an Activity can be checked, so other contexts and a null intent leave the intent
        // untouched.
        if (context instanceof Activity && null != intent && WindowUtil.isInSplitScreen((Activity) context)) {
            IntentExEx.addHwFlags(intent, 4);
            intent.putExtra("content_weight", 0.89F);
            intent.putExtra("extras_split_self", "");
        }
    }

    public static void initImmersive(Activity activity) {
        if (activity == null) {
            Logger.logWarnWithTag(TAG, "Activity is null error.");
            return;
        }
        final Window window = activity.getWindow();
        if (window == null) {
            Logger.logWarnWithTag(TAG, "initImmersive,null window.");
            return;
        }
        // Translucent bars are cleared, and the stable, hide-navigation and fullscreen layout
        // flags let content draw behind the system bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(Integer.MIN_VALUE);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The screen is kept on only while KeyGuardUtils reports the device locked; otherwise the
        // normal timeout applies.
        if (KeyGuardUtils.isScreenLocked(activity)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The attributes are read, changed and written back because setAttributes is what applies
        // the short-edges cutout mode to the window.
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * judge activity is in split screen mode or not
     *
     * @param activity activity instance
     * @return result
     */
    public static boolean isInSplitScreen(Activity activity) {
        if (null == activity || null == activity.getIntent()) {
            return false;
        }
        // A bitwise test where any value with bit 4 set counts as split: flags 6 give true and
        // flags 2 give false.
        int windowMode = IntentExEx.getHwFlags(activity.getIntent());
        return (windowMode & 4) != 0;
    }
}
