package com.huawei.hinote.common.utils;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

public class AppGlobalContext {
    /**
     * Ids of the items being edited. Duplicate enter calls collapse to a single entry, and one
     * exit removes it.
     */
    private static final CopyOnWriteArraySet<String> currentEditing = new CopyOnWriteArraySet<>();

    private static Application application;

    private static boolean logEnabled = true;

    private static String packageName;

    private static String cachedVersionName;

    private AppGlobalContext() {
    }

    /**
     * release all logs.
     */
    public static void destroyLogs() {
        Logger.logInfoFormatted("AppGlobalContext", "enter destroy.");
        Logger.release();
    }

    /**
     * clean editing,only for ownId editing
     *
     * @param uniqueId uniqueId of the editing
     */
    public static synchronized void exitEditing(String uniqueId) {
        Logger.logDebugFormatted("AppGlobalContext", "exitEditing: {0}", uniqueId);
        currentEditing.remove(uniqueId);
    }

    /**
     * get application instance
     *
     * @return application
     */
    @NonNull
    public static Application getApplication() {
        // This is null until init has run, despite the NonNull annotation.
        return application;
    }

    @NonNull
    public static String getVersionName() {
        if (TextUtils.isEmpty(cachedVersionName)) {
            String versionName = readVersionName();
            if (TextUtils.isEmpty(versionName)) {
                return "1.0.0.0";
            }
            cachedVersionName = versionName;
        }
        return cachedVersionName;
    }

    private static String readVersionName() {
        String versionName = null;
        try {
            // This uses application and packageName, so init must have run or it throws a
            // NullPointerException.
            versionName = application.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logWarn("Package version not found.");
        }
        return versionName;
    }

    /**
     * check the uniqueId is or not editing
     *
     * @param uniqueId uniqueId of the editing
     * @return is or not editing
     */
    public static synchronized boolean isEditing(String uniqueId) {
        return currentEditing.contains(uniqueId);
    }

    /**
     * check application can write log or not
     *
     * @return true can write, false can not write
     */
    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * set ownId editing
     *
     * @param uniqueId uniqueId of the editing
     */
    public static synchronized void enterEditing(String uniqueId) {
        Logger.logDebugFormatted("AppGlobalContext", "setCurrentEditing: {0}", uniqueId);
        currentEditing.add(uniqueId);
    }

    /**
     * set application can write log or not
     *
     * @param logEnabled true can write, false can not write
     */
    public static void setLogEnabled(boolean logEnabled) {
        AppGlobalContext.logEnabled = logEnabled;
    }

    /**
     * 初始化environment
     *
     * @param application application init
     */
    public static void init(@NonNull Application application) {
        Objects.requireNonNull(application, "null application");
        // Repeating init with the same application does nothing, so Logger is initialized only
        // once for it. A different application replaces the stored one and initializes Logger
        // again.
        if (application == AppGlobalContext.application) {
            return;
        }
        AppGlobalContext.application = application;
        AppGlobalContext.packageName = application.getPackageName();

        // application环境中，进行初始化工作
        Logger.initialize(AppGlobalContext.application);
    }
}
