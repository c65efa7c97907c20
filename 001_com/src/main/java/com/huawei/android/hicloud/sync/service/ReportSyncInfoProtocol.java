/*
 * Reports one piece of sync information, given as a type, a value and extra text, for a sync and
 * data type. execute passes all five strings straight to reportSyncInfo in field order, with no
 * timeout message and no logging. The batch and too-large handlers are empty, so nothing is resent
 * in pieces if the transfer is too large.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

class ReportSyncInfoProtocol extends AbstractServiceProtocol {
    final GenSyncClient holder;
    final String syncType;
    final String dataType;
    final String infoType;
    final String infoValue;
    final String extraInfo;

    ReportSyncInfoProtocol(GenSyncClient holder, String syncType, String dataType, String infoType, String infoValue, String extraInfo) {
        this.holder = holder;
        this.syncType = syncType;
        this.dataType = dataType;
        this.infoType = infoType;
        this.infoValue = infoValue;
        this.extraInfo = extraInfo;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        this.holder.syncService.reportSyncInfo(this.syncType, this.dataType, this.infoType, this.infoValue, this.extraInfo);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
    }
}
