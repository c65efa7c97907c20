package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

/**
 * Sends sync state and detail for one data type; no timeout timer and no batching.
 */
class ReportSyncInfoProtocol2
        extends AbstractServiceProtocol {
    final GenSyncClient owner;

    final String syncType;

    final String dataType;

    final String syncState;

    final String syncDetail;

    final String extraInfo;

    ReportSyncInfoProtocol2(GenSyncClient owner, String syncType, String dataType, String syncState, String syncDetail, String extraInfo) {
        this.owner = owner;
        this.syncType = syncType;
        this.dataType = dataType;
        this.syncState = syncState;
        this.syncDetail = syncDetail;
        this.extraInfo = extraInfo;
    }

    @Override
    public void execute() throws RemoteException {
        this.owner.syncService.reportSyncInfo(this.syncType, this.dataType, this.syncState, this.syncDetail, this.extraInfo);
    }

    @Override
    public void handleTranDataTooLarge() {
    }

    @Override
    public void executeBatches(byte[] dataContent) throws RemoteException {
    }
}
