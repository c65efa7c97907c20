/*
 * Keeps one static Context passed to init, hands out its application context, and reads an
 * installed app's version code. init must run before getAppContext, which otherwise throws
 * NullPointerException.
 */
package com.huawei.associate.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * ContextUtil
 *
 */
public class ContextUtil {

    private static Context appContext;

    /**
     * 获取 APP 版本号
     *
     * @param context     context
     * @param packageName 应用的包名
     * @return int
     */
    public static int getVersionCode(Context context, String packageName) {
        // Stays -1 when the package manager reports the package as not found; the exception is
        // only printed.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = null;
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取ApplicationContext
     *
     * @return Context
     */
    public static Context getAppContext() {
        synchronized (ContextUtil.class) {
            if (appContext == null) {
                throw new NullPointerException(
                        "Call ContextUtil.init(context) within your Application onCreate() method");
            }
            // Returns the stored context's application context, so an Activity passed to init is
            // never handed out itself.
            return appContext.getApplicationContext();
        }
    }

    /**
     * 初始化
     *
     * @param appContext context
     */
    public static void init(Context appContext) {
        ContextUtil.appContext = appContext;
    }
}
