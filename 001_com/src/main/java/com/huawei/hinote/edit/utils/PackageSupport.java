package com.huawei.hinote.edit.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.R;

/**
 *  obtaining the Application name and the gallery package
 */
public class PackageSupport {
    /**
     * Obtaining the Application name
     *
     * @param packageName Package name
     * @return the Application name
     */
    public static String getAppName(String packageName) {
        // This uses the application context, so the call works without a caller context.
        PackageManager packageManager = AppGlobalContext.getApplication().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Only the label is used here. A missing package is logged, and the fallback string
            // resource is returned.
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("PackageSupport", "getAppName err.");
        }
        if (packageInfo != null) {
            String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            Logger.logInfoFormatted("PackageSupport", "getAppName ok:{0}", appName);
            return appName;
        }
        // When the package is not found, this string resource is returned instead of the package's
        // label.
        return AppGlobalContext.getApplication().getString(R.string.hinote_celia);
    }

    /**
     * Get the package name of the gallery app
     *
     * @param context context
     * @return the gallery package name, or empty if there is none
     */
    public static String getGalleryPackageName(Context context) {
        // An empty string signals that no gallery is available; callers should test for it rather
        // than for null.
        if (context == null || !hasGalleryApp(context)) {
            Logger.logInfoFormatted("PackageSupport", "Get Gallery PackageName: context is null or no gallery.");
            return "";
        }
        // The default is the only other package accepted by hasGalleryApp, so at least one of the
        // two is enabled at this point.
        String packageName = "com.huawei.photos";
        // Prefer com.android.gallery3d when it is present
        if (AppCommonUtils.isPackageEnabled(context, "com.android.gallery3d")) {
            packageName = "com.android.gallery3d";
            Logger.logInfoFormatted("PackageSupport", "Get Gallery PackageName is old.");
        } else {
            Logger.logInfoFormatted("PackageSupport", "Get Gallery PackageName is new.");
        }
        return packageName;
    }

    /**
     * Has gallery application
     *
     * @param context context
     * @return true or false
     */
    public static boolean hasGalleryApp(Context context) {
        // The result is true only when at least one of the two known gallery packages is enabled.
        if (context == null) {
            return false;
        } else if (AppCommonUtils.isPackageEnabled(context, "com.huawei.photos")
                || AppCommonUtils.isPackageEnabled(context, "com.android.gallery3d")) {
            return true;
        } else {
            return false;
        }
    }
}
