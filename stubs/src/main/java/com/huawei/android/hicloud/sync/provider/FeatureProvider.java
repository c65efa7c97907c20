package com.huawei.android.hicloud.sync.provider;

import android.content.Context;

/**
 * Stands in for the cloud-sync SDK's FeatureProvider (which the tree lacks): the features of the
 * cloud-sync app. Its stand-in takes no sync reports, and its switches are SwitchProvider's.
 */
public final class FeatureProvider {
    private FeatureProvider() {
    }

    public static boolean isSupportSyncReport(Context context) {
        return false;
    }

    public static boolean isSwitchOn(String syncType, Context context) {
        return SwitchProvider.isSwitchOpen(syncType, context);
    }

    public static boolean isSyncSwitchOn(String syncType, Context context) {
        return SwitchProvider.isSwitchOpen(syncType, context);
    }
}
