/*
 * Wraps one endSync request to the sync service as a protocol object that GenSyncClient can run.
 * It holds the sync and data types plus two lists. execute logs, calls sendTimeOutMessage with
 * 300000 ms (five minutes), then forwards everything to endSync. Both oversize hooks only log, so
 * an oversize endSync payload is not split into batches here.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.util.List;

class EndSyncProtocol2
    extends AbstractServiceProtocol
{
    final GenSyncClient owner;
    final ISyncServiceCallback callback;
    final String syncType;
    final String dataType;
    final List dataList;
    final List extraList;

    EndSyncProtocol2(GenSyncClient owner, ISyncServiceCallback callback, String syncType, String dataType, List dataList, List extraList) {
        this.owner = owner;
        this.callback = callback;
        this.syncType = syncType;
        this.dataType = dataType;
        this.dataList = dataList;
        this.extraList = extraList;
    }

    @Override
    public void execute()
        throws RemoteException
    {
        SyncLog.info("GenSyncServiceProtocol", "Gen endSync");
        // The timeout call is made before the remote call, so it has already run if endSync blocks
        // or throws.
        GenSyncClient.sendTimeOutMessage(this.callback, 300000L, "endSync");
        this.owner.syncService.endSync(this.syncType, this.dataType, this.dataList, this.extraList);
    }

    @Override
    public void handleTranDataTooLarge() {
        SyncLog.info("GenSyncServiceProtocol", "Gen endSync: handleTranDataTooLarge");
    }

    @Override
    public void executeBatches(byte[] dataContent)
        throws RemoteException
    {
        SyncLog.info("GenSyncServiceProtocol", "Gen endSync: executeBatches");
    }
}
