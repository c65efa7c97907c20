/*
 * Sends a new ctag for a sync type to the holder's sync service in a single logged call. The class
 * implements IServiceProtocol directly rather than extending AbstractServiceProtocol, and its
 * batch and too-large handlers are empty, so neither a chunked path nor inherited batching
 * applies.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.util.SyncLog;

class UpdateCtagProtocol implements IServiceProtocol {
    final GenSyncClient holder;
    final String syncType;
    final String ctag;

    UpdateCtagProtocol(GenSyncClient holder, String syncType, String ctag) {
        this.holder = holder;
        this.syncType = syncType;
        this.ctag = ctag;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        SyncLog.i("SyncServiceProtocol", "updateCtag");
        this.holder.syncService.updateCtag(this.syncType, this.ctag);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
    }
}
