/*
 * Starts a sync through startSyncV100, which takes one extra-info string in place of an options
 * list. execute sends the five-minute "startSyncV100" timeout message unless syncMode and
 * startType are both 1, reports the SDK version code, and then calls startSyncV100 with the mode.
 * The batch and too-large handlers are empty, so this request has no split-transfer path.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.logic.SyncAbilityConfig;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

class StartSyncV100Protocol extends AbstractServiceProtocol {
    final GenSyncClient holder;
    final int syncMode;
    final int startType;
    final ISyncServiceCallback callback;
    final String syncType;
    final String dataType;
    final String extraInfo;

    StartSyncV100Protocol(GenSyncClient holder, int syncMode, int startType, ISyncServiceCallback callback, String syncType, String dataType, String extraInfo) {
        this.holder = holder;
        this.syncMode = syncMode;
        this.startType = startType;
        this.callback = callback;
        this.syncType = syncType;
        this.dataType = dataType;
        this.extraInfo = extraInfo;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        // Mode 1 with start type 1 is the one pair that skips the timeout message; for example,
        // mode 1 with type 2 still sends it.
        if (!(this.syncMode == 1 && this.startType == 1)) {
            GenSyncClient.sendTimeOutMessage(this.callback, 300000L, "startSyncV100");
        }
        // The config value is sent as it is, with no substitute for 0.
        this.holder.syncService.reportSDKVersionCode(SyncAbilityConfig.getSdkVersionCode());
        SyncLog.i("SyncServiceProtocol", "startSyncV100");
        this.holder.syncService.startSyncV100(this.syncType, this.dataType, this.extraInfo, this.syncMode);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
    }
}
