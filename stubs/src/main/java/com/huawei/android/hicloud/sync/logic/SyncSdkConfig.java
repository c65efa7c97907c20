package com.huawei.android.hicloud.sync.logic;

/**
 * Stands in for the cloud-sync SDK's SyncSdkConfig (which the tree lacks): the version the app syncs
 * with; collaborative editing needs version 107.
 */
final class SyncSdkConfig {
    private static int versionCode;

    private SyncSdkConfig() {
    }

    static void setVersionCode(int code) {
        versionCode = code;
    }

    static boolean hasCollaborativeAbility() {
        return versionCode >= 107;
    }
}
