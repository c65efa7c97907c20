/*
 * Stand-in for com.huawei.updatesdk.UpdateSdkAPI (app-store update SDK the tree lacks): there is no
 * app store on this host, so every check answers "no upgrade information" (status 3).
 */
package com.huawei.updatesdk;

import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class UpdateSdkAPI {
    private static final int STATUS_NO_UPGRADE_INFO = 3;

    public static void checkAppUpdate(Context context, CheckUpdateCallBack callBack, boolean isShowImmediate,
            boolean isForce) {
        answerNoUpgrade(callBack);
    }

    public static void checkClientOTAUpdate(Context context, CheckUpdateCallBack callBack, boolean isShowImmediate,
            int delay, boolean isForce) {
        answerNoUpgrade(callBack);
    }

    /**
     * Shows the store's update dialog; the host has no store to install from.
     */
    public static void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isForce) {
    }

    /**
     * Both checks answer here at once, on the caller's thread, ignoring other arguments; the real
     * SDK first queries the store.
     */
    private static void answerNoUpgrade(CheckUpdateCallBack callBack) {
        if (callBack != null) {
            callBack.onUpdateInfo(new Intent().putExtra("status", STATUS_NO_UPGRADE_INFO));
        }
    }
}
