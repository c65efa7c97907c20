/*
 * Packages a risk check, with add, update and delete counts for a sync and data type, to be run
 * later against the holder's sync service. execute first sends the callback a 300000 ms (five
 * minute) timeout message named "checkRisk" and then passes every field to checkRisk. The batch
 * and too-large handlers are empty, so this request has no split-transfer path.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;

class CheckRiskProtocol extends AbstractServiceProtocol {
    final GenSyncClient holder;
    final ISyncServiceCallback callback;
    final String syncType;
    final String dataType;
    final int addCount;
    final int updateCount;
    final int deleteCount;

    CheckRiskProtocol(GenSyncClient holder, ISyncServiceCallback callback, String syncType, String dataType, int addCount, int updateCount, int deleteCount) {
        this.holder = holder;
        this.callback = callback;
        this.syncType = syncType;
        this.dataType = dataType;
        this.addCount = addCount;
        this.updateCount = updateCount;
        this.deleteCount = deleteCount;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        // Sent before the remote call, so the timeout message goes out even when checkRisk then
        // throws RemoteException.
        GenSyncClient.sendTimeOutMessage(this.callback, 300000L, "checkRisk");
        this.holder.syncService.checkRisk(this.syncType, this.dataType, this.addCount, this.updateCount, this.deleteCount);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
    }
}
