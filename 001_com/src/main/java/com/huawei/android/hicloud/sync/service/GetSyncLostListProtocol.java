/*
 * Asks the holder's sync service for the lost list of a given sync and data type in one direct
 * call. No callback is held, so no timeout message is sent, and the batch and too-large handlers
 * do nothing, so an oversized transfer has no split path here.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

class GetSyncLostListProtocol extends AbstractServiceProtocol {
    final GenSyncClient holder;
    final String syncType;
    final String dataType;

    GetSyncLostListProtocol(GenSyncClient holder, String syncType, String dataType) {
        this.holder = holder;
        this.syncType = syncType;
        this.dataType = dataType;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        this.holder.syncService.getSyncLostList(this.syncType, this.dataType);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
    }
}
