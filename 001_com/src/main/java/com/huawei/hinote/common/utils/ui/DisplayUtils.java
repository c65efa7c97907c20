package com.huawei.hinote.common.utils.ui;

import com.huawei.hinote.common.utils.Utils;
import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;

import huawei.android.widget.HwCutoutUtil;

/**
 * DisplayUtils
 *
 */
public class DisplayUtils {
    private static final String TAG = "DisplayUtils";

    private DisplayUtils() {
    }

    /**
     * set display cutout mode
     *
     * @param window widow
     * @param activity Activity
     */
    public static void setDisplayCutoutMode(Window window, Activity activity) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = HwCutoutUtil.getDisplayCutoutStatus(window.getContext())
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        // 分屏处理leftRight模式
        if (activity != null && isSplitLeftRight(activity)) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        }
        window.setAttributes(params);
    }

    /**
     * get current screen width scale
     *
     * @param activity Activity
     * @return screen width scale
     */
    public static float getCurrentScreenWidthScale(@NonNull Activity activity) {
        // Outside multi-window the scale is exactly 1, and the display metrics are not queried.
        if (!isInMultiWindow(activity)) {
            return 1.0f;
        }
        int mDeviceWidthDip = DimenUtils.pxToDip(activity, getRealScreenWidth(activity));
        int mDeviceHeightDip = DimenUtils.pxToDip(activity, getRealScreenHeight(activity));
        Logger.info(TAG, "getCurrentScreenWidthScale->deviceWidthDip:{0},deviceHeightDip:{1}",
                mDeviceWidthDip, mDeviceHeightDip);
        int screenWidthDp = activity.getResources().getConfiguration().screenWidthDp;
        int screenHeightDp = activity.getResources().getConfiguration().screenHeightDp;
        Logger.debug(TAG, "getCurrentScreenWidthScale->isLandScape:{0},mDeviceWidthDip:{1}," +
                        "mDeviceHeightDip:{2},screenWidthDp:{3},screenHeightDp:{4}",
                ScreenUtils.isLandscape(activity),
                mDeviceWidthDip,
                mDeviceHeightDip,
                screenWidthDp,
                screenHeightDp);
        // This is the window width over the full display width, both in dp. Example: a 360 dp
        // window on a 720 dp display gives 0.5. A zero display width would give infinity or NaN.
        float scale = (float) screenWidthDp / (float) mDeviceWidthDip;
        Logger.info(TAG, "getCurrentScreenWidthScale->scale:{0}", scale);
        return scale;
    }

    /**
     * get real screen height
     *
     * @param activity Activity
     * @return real screen height
     */
    public static int getRealScreenHeight(@NonNull Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes system decoration, so this is the physical display size, not the
        // window size.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * get real width
     *
     * @param activity Activity
     * @return real Width.
     */
    public static int getRealScreenWidth(@NonNull Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * is splitting screen to left or right screen
     *
     * @param activity Activity
     * @return Boolean
     */
    public static boolean isSplitLeftRight(@NonNull Activity activity) {
        return (ActivityManagerEx.getActivityWindowMode(activity) == 102);
    }

    /**
     * is in splitting window or samll freeform window.
     *
     * @param activity activityName
     * @return true if window is split window
     */
    public static boolean isInMultiWindow(Activity activity) {
        if (activity == null) {
            Logger.warn(TAG, "activity is null");
            return false;
        }
        int windowMode = ActivityManagerEx.getActivityWindowMode(activity);
        // Any of the three modes 100, 101 or 102 counts as multi-window; 102 is also the mode
        // isSplitLeftRight tests.
        return windowMode == 102 ||
                windowMode == 100 ||
                windowMode == 101;
    }

    /**
     * isNightMode
     * @param configuration Configuration
     * @return isNightMode
     */
    public static boolean isNightMode(Configuration configuration) {
        if (configuration == null) {
            Logger.error(TAG, "configuration is null.");
            return false;
        }

        // Masking keeps only the night bits, so type bits such as car or TV mode do not affect the
        // result. An undefined night setting counts as not night.
        int uiMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Document mode: a tablet showing the activity in portrait, where a note page fills the width.
     */
    public static boolean isInDocumentMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        return Utils.isTablet()
            && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
