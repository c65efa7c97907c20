/*
 * Sends one info string for a sync type to the holder's sync service. execute is a single
 * pass-through call with no timeout message and no logging. Both batch handlers are empty, so a
 * transfer that is too large is neither split nor retried.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

class ReportInfoProtocol extends AbstractServiceProtocol {
    final GenSyncClient holder;
    final String syncType;
    final String info;

    ReportInfoProtocol(GenSyncClient holder, String syncType, String info) {
        this.holder = holder;
        this.syncType = syncType;
        this.info = info;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        this.holder.syncService.reportInfo(this.syncType, this.info);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
    }
}
