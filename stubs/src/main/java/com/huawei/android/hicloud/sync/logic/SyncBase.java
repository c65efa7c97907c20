package com.huawei.android.hicloud.sync.logic;

import android.app.Activity;
import android.content.Context;

import com.huawei.android.hicloud.sync.provider.SwitchProvider;
import com.huawei.android.hicloud.sync.provider.SyncProviderHelper;
import com.huawei.android.hicloud.sync.update.UpdateApi;
import com.huawei.android.hicloud.sync.update.UpdateCallbackInterface;

/**
 * Stands in for the cloud-sync SDK's SyncBase (which the tree lacks): the account and version
 * checks of the cloud-sync app that the app calls without a sync.
 */
public class SyncBase {
    public SyncBase(Context context) {
    }

    /**
     * Whether the cloud-sync app takes the calls of a sync type's files; its stand-in takes them
     * whenever it takes the sync calls.
     */
    public static boolean checkHicloudFeatureSupport(String syncType, Context context) {
        return SyncProviderHelper.isSupported(context);
    }

    /**
     * 1 when an account is signed in to the cloud-sync app, else 0.
     */
    public static int getHiCloudLoginStatus(Context context, String syncType) {
        return SwitchProvider.getLoginStatus(context, syncType);
    }

    public static void checkHiCloudNewVersion(String syncType, Activity activity, UpdateCallbackInterface callback) {
        UpdateApi.checkHicloudNewVersion(activity, callback);
    }
}
