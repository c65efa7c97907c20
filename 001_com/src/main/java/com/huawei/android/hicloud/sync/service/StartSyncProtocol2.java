/*
 * Starts a sync on the sync service for one account, data type and service name. It passes the
 * local ctag list and the SDK version read from SyncAbilityConfig. A five-minute timeout is
 * registered except when syncType and syncFlag are both 1, and the oversize hooks are empty.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.logic.SyncAbilityConfig;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.util.List;

class StartSyncProtocol2
    extends AbstractServiceProtocol
{
    final GenSyncClient owner;
    final int syncType;
    final int syncFlag;
    final ISyncServiceCallback callback;
    final String dataType;
    final List ctagInfos;
    final String accountId;
    final String serviceName;

    StartSyncProtocol2(GenSyncClient owner, int syncType, int syncFlag, ISyncServiceCallback callback, String dataType, List ctagInfos, String accountId, String serviceName) {
        this.owner = owner;
        this.syncType = syncType;
        this.syncFlag = syncFlag;
        this.callback = callback;
        this.dataType = dataType;
        this.ctagInfos = ctagInfos;
        this.accountId = accountId;
        this.serviceName = serviceName;
    }

    @Override
    public void execute()
        throws RemoteException
    {
        final int sdkVersion = SyncAbilityConfig.getSdkVersion();
        // Only the pair (1, 1) skips the timeout. For example, syncType 1 with syncFlag 0, or
        // syncType 2 with syncFlag 1, still registers it.
        if ((this.syncType != 1) || (this.syncFlag != 1)) {
          GenSyncClient.sendTimeOutMessage(this.callback, 300000L, "startSync");
        }

        // ctagInfos must not be null: size() is called before the remote call, so a null list
        // throws NullPointerException and startSync is never reached.
        SyncLog.info("GenSyncServiceProtocol", "Gen startSync, dataType: " + this.dataType + ", local ctagInfo size = " + this.ctagInfos.size());
        this.owner.syncService.startSync(this.accountId, this.dataType, this.serviceName, this.ctagInfos, this.syncType, sdkVersion, this.syncFlag);
    }

    @Override
    public void handleTranDataTooLarge() {}

    @Override
    public void executeBatches(byte[] dataContent)
        throws RemoteException
    {}
}
