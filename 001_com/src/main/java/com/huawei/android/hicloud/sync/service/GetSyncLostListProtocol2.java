package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

/**
 * Requests the lost-record list for one data type; no timeout timer and no batching.
 */
class GetSyncLostListProtocol2
        extends AbstractServiceProtocol {
    final GenSyncClient owner;

    final String accountId;

    final String dataType;

    GetSyncLostListProtocol2(GenSyncClient owner, String accountId, String dataType) {
        this.owner = owner;
        this.accountId = accountId;
        this.dataType = dataType;
    }

    @Override
    public void execute() throws RemoteException {
        this.owner.syncService.getSyncLostList(this.accountId, this.dataType);
    }

    @Override
    public void handleTranDataTooLarge() {
    }

    @Override
    public void executeBatches(byte[] dataContent) throws RemoteException {
    }
}
