/*
 * Reads this app's package name, version code and version name from the PackageManager. Each
 * lookup logs and then turns a null context or a NameNotFoundException into a fallback value of 0
 * or an empty string, so callers do not see that exception.
 */
package com.huawei.hinote.asr.utils;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.hinote.common.utils.Logger;

import java.util.Optional;

/**
 * 获取应用信息的工具类
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * 获取版本code
     *
     * @param context 上下文对象
     * @return version code
     */
    public static synchronized int getVersionCode(Context context) {
        // A null context gives 0, the same value as a failed lookup, so callers cannot tell the
        // two apart.
        if (context == null) {
            return 0;
        }
        try {
            String pkName = context.getPackageName();
            // Flags 0 asks for the basic PackageInfo; only its versionCode field is read.
            return context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("AppUtils", "getVersionCode NameNotFoundException");
        }
        return 0;
    }

    /**
     * 获取包名
     *
     * @param application 应用上下文对象
     * @return 包名
     */
    public static String getPackageName(Application application) {
        if (application == null) {
            Logger.logError("AppUtils", "getPackageName -> sApp is null");
            return "";
        }
        return application.getPackageName();
    }

    /**
     * 获取app版本名
     *
     * @param application 应用上下文
     * @return 版本名
     */
    public static String getVersionName(Application application) {
        // Each map step turns a null into an empty Optional, so a null application, a null
        // PackageInfo from a failed lookup or a null versionName all end as an empty string.
        return Optional.ofNullable(application)
                .map(ContextWrapper::getPackageManager)
                .map(pm -> getPackageInfo(application, pm))
                .map(pi -> extractVersionName(pi))
                .orElse("");
    }

    private static PackageInfo getPackageInfo(Application application, PackageManager pm) {
        PackageInfo pi = null;
        try {
            // Goes through getPackageName, which returns an empty string for a null application;
            // by this point the application is already non-null.
            pi = pm.getPackageInfo(getPackageName(application), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("AppUtils", "getVersionName: error");
        }
        return pi;
    }

    private static String extractVersionName(PackageInfo pi) {
        return pi.versionName;
    }
}
