package com.huawei.android.hicloud.sync.provider;

import android.content.Context;

import com.huawei.android.hicloud.sync.service.aidl.GenSyncLogicService;

/**
 * Stands in for the cloud-sync SDK's SwitchProvider (which the tree lacks): reads the cloud-sync
 * app's account and sync switches, here those of its stand-in GenSyncLogicService.
 */
public final class SwitchProvider {
    private SwitchProvider() {
    }

    /**
     * 1 when an account is signed in to the cloud-sync app, else 0.
     */
    public static int getLoginStatus(Context context, String syncType) {
        return GenSyncLogicService.isSignedIn(context) ? 1 : 0;
    }

    /**
     * 1 when the sync switch of the app is on (which needs a signed-in account), else 0.
     */
    public static int getSwitchState(Context context, String syncType) {
        return isSwitchOpen(syncType, context) ? 1 : 0;
    }

    public static boolean isSwitchOpen(String syncType, Context context) {
        return GenSyncLogicService.isSignedIn(context) && GenSyncLogicService.isSwitchOn(context, syncType);
    }

    /**
     * The switch state and 1 when the cloud-sync app's version is at least the given one.
     */
    public static int[] getSwitchStateAndVersionMatch(Context context, String syncType, int versionCode) {
        return new int[] {getSwitchState(context, syncType), GenSyncLogicService.VERSION >= versionCode ? 1 : 0};
    }

    public static boolean isSupportStructDataNum(Context context) {
        return false;
    }

    public static boolean supportSyncLost(Context context) {
        return false;
    }

    public static boolean isRecycleEnabled(String syncType, String dataType, Context context) {
        return false;
    }
}
