/*
 * Reports system UI sizes from platform resources, a global setting and the default display.
 * getNavigationBarHeight returns a height only when the platform defines "navigation_bar_height"
 * and isNavigationBarShowing reports the bar as shown. isNavigationBarShowing treats a
 * "navigationbar_is_min" value of 0 as shown. getScreenHeight goes through getRealScreenSize,
 * which reads the full display size. A null context yields 0 or false rather than an exception.
 */
package com.huawei.hinote.common.utils.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.hinote.common.utils.Logger;

/**
 * 导航栏、状态栏及屏幕尺寸相关工具类
 * NavigationBarUtils
 */
public class NavigationBarUtils {
    /**
     * 获取导航栏高度
     *
     * @param context context
     * @return nav_height
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("NavigationBarUtils", "getNavHeight ---> context is null");
            return 0;
        }
        Resources resources = context.getResources();
        // 获取NavigationBar的资源ID
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        Logger.logDebugFormatted("NavigationBarUtils", "resourceId: {0}", resourceId);
        // getIdentifier returns 0 when no such dimen exists. In that case the height is 0 and
        // visibility is never checked.
        if (resourceId <= 0) {
            return 0;
        }
        boolean showing = isNavigationBarShowing(context);
        Logger.logDebugFormatted("NavigationBarUtils", "isNavigationBarShowing: {0}", showing);
        // A minimized bar reports 0 even though its dimension resource exists, so callers receive
        // the space the bar actually occupies.
        if (!showing) {
            return 0;
        }
        int nav = resources.getDimensionPixelSize(resourceId);
        Logger.logDebugFormatted("NavigationBarUtils", "getNavHeight: {0}", nav);
        return nav;
    }

    private static Point getRealScreenSize(Context context) {
        if (context == null) {
            Logger.logError("NavigationBarUtils", "getScreenHeight,context is null");
            // This null reaches getScreenHeight, which turns it into 0.
            return null;
        }

        Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
        // The instanceof check also rejects a null service.
        if (!(windowManager instanceof WindowManager)) {
            Logger.logError("NavigationBarUtils", "not WindowManager");
            return null;
        }

        Display display = ((WindowManager) windowManager).getDefaultDisplay();
        Point screenSize = new Point();
        // getRealSize fills in the whole display size without subtracting the status or navigation
        // bars. The result follows the current rotation.
        display.getRealSize(screenSize);
        return screenSize;
    }

    /**
     * 获取主屏幕高度
     *
     * @param context context
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        Point screenSize = getRealScreenSize(context);
        return screenSize == null ? 0 : screenSize.y;
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return status_bar_height int
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            Logger.logError("NavigationBarUtils", "context is null");
            return 0;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");

        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 判断导航栏是否显示
     *
     * @param context context
     * @return 是否显示导航栏
     */
    public static boolean isNavigationBarShowing(Context context) {
        if (context == null) {
            Logger.logError("NavigationBarUtils", "context is null");
            return false;
        }
        boolean show;
        int navigationBarIsMin = 0;
        // The default of 0 means a missing setting counts as shown. Any nonzero value counts as
        // hidden.
        navigationBarIsMin = Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_is_min", 0);
        show = navigationBarIsMin == 0;
        Logger.logDebugFormatted("NavigationBarUtils", "isNavigationBarShowing: {0}", show);
        return show;
    }
}
