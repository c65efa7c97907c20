/*
 * Screen helpers that read display metrics and configuration. Most read the system Resources,
 * which describe the whole device rather than a given app context; isLargeScreen has both a
 * context-based and a system-based form.
 */
package com.huawei.agconnect.appmessaging.internal.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceDisplayUtils {
    public static float dpToPx(float dp) {
        // Multiplies by density and adds 0.5 so that a later int cast rounds to the nearest value.
        // For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0.
        return (Resources.getSystem().getDisplayMetrics().density * dp) + 0.5f;
    }

    public static DisplayMetrics getRealDisplayMetrics(Activity activity) {
        // When no window manager is available, the new DisplayMetrics is returned without being
        // filled.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // getRealMetrics reports the full display size, including areas taken by system
            // decorations.
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public static int getStatusBarHeight() {
        // Looks up the platform dimen resource named status_bar_height in the "android" package.
        int identifier = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        int dimensionPixelSize = Resources.getSystem().getDimensionPixelSize(identifier);
        // falls back to 80 px when the system reports no height
        return dimensionPixelSize == 0 ? 80 : dimensionPixelSize;
    }

    public static int getSystemScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static DisplayMetrics getSystemDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static boolean isSystemLandscape() {
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        return Resources.getSystem().getConfiguration().orientation == 2;
    }

    // screen size class is large or bigger
    public static boolean isLargeScreen(Context context) {
        // Masks screenLayout with 15 (SCREENLAYOUT_SIZE_MASK) and compares the result with 3
        // (SCREENLAYOUT_SIZE_LARGE). For example, xlarge, whose value is 4, passes.
        return (context.getResources().getConfiguration().screenLayout & 15) >= 3;
    }

    public static boolean isLandscape(Application application) {
        return application.getResources().getConfiguration().orientation == 2;
    }

    /**
     * Same size test as the context overload, but read from the system configuration.
     */
    public static boolean isLargeScreen() {
        return (Resources.getSystem().getConfiguration().screenLayout & 15) >= 3;
    }
}
