package com.huawei.android.hicloud.sync.provider;

import android.content.Context;

/**
 * Stands in for the cloud-sync SDK's SyncProviderHelper (which the tree lacks): which optional calls
 * the cloud-sync app takes. Its stand-in takes the sync calls but no prepare, partial-download or
 * notify messages.
 */
public final class SyncProviderHelper {
    private SyncProviderHelper() {
    }

    public static boolean isSupported(Context context) {
        return true;
    }

    public static boolean isSupportPrepareReport(Context context) {
        return false;
    }

    public static boolean isSupportPartialDownReport(Context context) {
        return false;
    }

    public static boolean isNotifyMsgSupported(Context context) {
        return false;
    }
}
