/*
 * Decides whether the installed cloud space package can serve sync, and reacts when it cannot. The
 * static version check reads the package info of com.huawei.hidisk and compares its long version
 * code against two thresholds. The preload methods use that result to ask SyncBase for a newer
 * version, and they use the sync mode from CloudSyncJobController to decide whether storage is
 * usable.
 */
package com.huawei.hinote.cloud.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.huawei.android.hicloud.sync.logic.SyncBase;
import com.huawei.hinote.cloud.CloudSyncJobController;
import com.huawei.hinote.cloud.helper.GuideUpdateHelper;
import com.huawei.hinote.cloud.intface.CloudPreloadInterface;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

/**
 * 预加载云空间服务实现类
 *
 */
public class CloudPreloadImpl implements CloudPreloadInterface {
    /**
     * 判断云空间版本是否支持
     *
     * @param context 应用程序上下文
     * @return boolean true：支持 false：不支持
     */
    public static boolean isCloudSpaceVersionSupported(Context context) {
        // Every failure path returns false, so a missing context, package manager or package
        // counts as an unsupported version.
        if (context == null) {
            Logger.logWarnWithTag("CloudPreloadImpl-", "isVersionSupport context is null");
            return false;
        }

        PackageInfo packageInfo;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Logger.logWarnWithTag("CloudPreloadImpl-", "isVersionSupport packageManger is empty");
                return false;
            }
            // Throws NameNotFoundException when the package is not installed, and the catch below
            // turns that into false.
            packageInfo = packageManager.getPackageInfo("com.huawei.hidisk", 16384);
            Bundle metaData = packageManager
                .getApplicationInfo("com.huawei.hidisk", PackageManager.GET_META_DATA).metaData;
            // The ability version from the metadata is only logged and has no effect on the
            // result.
            if (metaData != null) {
                Logger.logInfoFormatted("CloudPreloadImpl-", "hidisk ability version. {0}",
                    metaData.getInt("com.huawei.hicloud.ability.version"));
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.logError("CloudPreloadImpl-", "checkCloudSpaceVersion -> PackageManager.NameNotFoundException.");
            return false;
        }

        if (packageInfo == null) {
            Logger.logError("CloudPreloadImpl-", "checkCloudSpaceVersion -> packageInfo is null.");
            return false;
        }
        long cloudVersionCode = packageInfo.getLongVersionCode();
        Logger.logInfoFormatted("CloudPreloadImpl-", "checkCloudSpaceVersion -> cloudVersionCode：{0}", cloudVersionCode);
        // Three bands decide the result. Below 120000301 is rejected, 120000301 up to 120201299
        // depends on a permission, and 120201300 or higher is accepted. For example, 120100000
        // passes only if the permission is granted.
        if (cloudVersionCode < 120000301L) {
            Logger.logWarnWithTag("CloudPreloadImpl-", "cloudVersionCode is not min support version");
            return false;
        }

        if (cloudVersionCode < 120201300L) {
            Logger.logInfoFormatted("CloudPreloadImpl-", "cloudVersionCode is not min no permission support version");
            // The permission is checked against the application from AppGlobalContext, not against
            // the context passed in.
            return ContextCompat.checkSelfPermission(AppGlobalContext.getApplication(), "com.huawei.hicloud.permission.genHicloudSync") == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Passed to SyncBase as the result callback, it only logs the code and takes no further
     * action.
     */
    private static void onHiCloudNewVersionResult(int resultCode) {
        // 检查云空间升级回调
        Logger.logInfoFormatted("CloudPreloadImpl-", "checkHiCloudNewVersion resultCode:{0}", resultCode);
    }

    @Override
    public void checkCloudSpaceVersion(Activity activity) {
        Logger.logDebugFormatted("CloudPreloadImpl-", "check cloud space version.");
        if (activity == null) {
            Logger.logError("CloudPreloadImpl-", "context is null when checkCloudSpaceVersion.");
            return;
        }

        // The upgrade check starts only when the installed version fails the support test; a
        // supported version leads to nothing more here.
        if (!isCloudSpaceVersionSupported(activity)) {
            SyncBase.checkHiCloudNewVersion("hinote", activity, CloudPreloadImpl::onHiCloudNewVersionResult);
        }
    }

    @Override
    public boolean checkCloudSpaceStorage(Activity activity, boolean showGuide) {
        if (activity == null) {
            Logger.logError("CloudPreloadImpl-", "checkCloudSpaceStorage context is null.");
            return false;
        }

        // Any sync mode other than 3001 counts as enough storage and returns true without showing
        // anything. Only mode 3001 leads to the optional guide and a false result.
        if (CloudSyncJobController.getInstance().getSyncMode() != 3001) {
            return true;
        }
        if (showGuide) {
            GuideUpdateHelper.getInstance().guideUpgradeStorage(activity);
        }
        return false;
    }
}
