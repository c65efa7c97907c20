/*
 * Returns the status bar height in pixels from the platform's "status_bar_height" dimen. It
 * returns 0 for a null context, null resources or an undefined resource.
 */
package com.huawei.hinote.common.utils.resource;

import android.content.Context;
import android.content.res.Resources;

import com.huawei.hinote.common.utils.Logger;

/**
 * 获取状态栏高度工具类
 * StatusBarUtil
 */
public class StatusBarUtil {
    private StatusBarUtil() {
    }

    /**
     * getStatusBarHeight
     *
     * @param context context
     * @return int
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("StatusBarUtil", "getStatusBarHeight context null");
            return 0;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            Logger.logWarnWithTag("StatusBarUtil", "getStatusBarHeight resource null");
            return 0;
        }

        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // An ID of 0 means the dimen is not defined. Returning early avoids passing that ID to
        // getDimensionPixelSize.
        if (resourceId <= 0) {
            return 0;
        }

        return resources.getDimensionPixelSize(resourceId);
    }
}
