package com.huawei.android.hicloud.sync.logic;

import android.content.Context;

import com.huawei.android.hicloud.sync.service.GenSyncClient;

/**
 * Stands in for the cloud-sync SDK's CloudSyncV107 (which the tree lacks): the sync logic of protocol
 * version 107. The app syncs with versions below 107, so it runs as GenCloudSyncBase does.
 */
class CloudSyncV107 extends GenCloudSyncBase {
    CloudSyncV107(Context context, String syncAccount, SyncProcessInterface syncInterface, GenSyncClient syncService) {
        super(context, syncAccount, syncInterface, syncService);
    }
}
