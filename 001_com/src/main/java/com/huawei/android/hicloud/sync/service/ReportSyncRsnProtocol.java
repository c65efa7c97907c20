/*
 * Reports the reason for a sync, with extra text, for a sync and data type. execute makes one
 * direct reportSyncRsn call with the four strings. No callback is held, so no timeout message is
 * sent, and both batch handlers are empty, so there is no split-transfer path.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

class ReportSyncRsnProtocol extends AbstractServiceProtocol {
    final GenSyncClient holder;
    final String syncType;
    final String dataType;
    final String syncReason;
    final String extraInfo;

    ReportSyncRsnProtocol(GenSyncClient holder, String syncType, String dataType, String syncReason, String extraInfo) {
        this.holder = holder;
        this.syncType = syncType;
        this.dataType = dataType;
        this.syncReason = syncReason;
        this.extraInfo = extraInfo;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        this.holder.syncService.reportSyncRsn(this.syncType, this.dataType, this.syncReason, this.extraInfo);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
    }
}
