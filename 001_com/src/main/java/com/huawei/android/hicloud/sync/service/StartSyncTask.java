/*
 * Starts a sync for one data type. execute reports the SDK version code to the sync service, may
 * pass the callback to sendTimeOutMessage, then calls startSyncV101 with the user, data type,
 * local ctag list and sync type. execute sends no event on the callback itself; the callback is
 * used only for the timeout call.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.logic.SyncAbilityConfig;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.util.List;

class StartSyncTask extends AbstractServiceProtocol {
    final GenSyncClient protocol;
    final int syncType;
    final int flag;
    final ISyncServiceCallback callback;
    final String dataType;
    /**
     * This raw List is passed straight to startSyncV101 and must not be null, because its size()
     * is logged before the remote call.
     */
    final List ctagInfoList;
    final String userId;

    StartSyncTask(GenSyncClient protocol, int syncType, int flag, ISyncServiceCallback cb, String dataType, List list, String userId) {
        this.protocol = protocol;
        this.syncType = syncType;
        this.flag = flag;
        this.callback = cb;
        this.dataType = dataType;
        this.ctagInfoList = list;
        this.userId = userId;
    }

    @Override
    public void execute() throws RemoteException {
        int syncSDKVersionCode = SyncAbilityConfig.getSyncVersionCode();
        this.protocol.syncService.reportSDKVersionCode(syncSDKVersionCode);
        // No timeout check when both sync type and flag are 1
        if (this.syncType != 1 || this.flag != 1) {
            // For example, syncType 1 with flag 0 still reaches this call; only the pair 1 and 1
            // skips it.
            GenSyncClient.sendTimeOutMessage(this.callback, 300000, "startSyncV101");
        }
        SyncLog.info("SyncServiceProtocol", "startSyncV101, dataType: " + this.dataType + ", local ctagInfo size = " + this.ctagInfoList.size());
        this.protocol.syncService.startSyncV101(this.userId, this.dataType, this.ctagInfoList, this.syncType);
    }

    @Override
    public void executeBatches(byte[] resultData) throws RemoteException {
    }

    @Override
    public void handleTranDataTooLarge() {
    }
}
