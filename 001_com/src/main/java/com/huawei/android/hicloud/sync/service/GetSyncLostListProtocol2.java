/*
 * Asks the sync service for the lost list of one sync and data type. Nothing is logged, no timeout
 * or callback is held here, and any value the call returns is ignored. Oversize payloads are not
 * handled.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

class GetSyncLostListProtocol2
        extends AbstractServiceProtocol {
    final GenSyncClient owner;

    final String syncType;

    final String dataType;

    GetSyncLostListProtocol2(GenSyncClient owner, String syncType, String dataType) {
        this.owner = owner;
        this.syncType = syncType;
        this.dataType = dataType;
    }

    @Override
    public void execute() throws RemoteException {
        this.owner.syncService.getSyncLostList(this.syncType, this.dataType);
    }

    @Override
    public void handleTranDataTooLarge() {
    }

    @Override
    public void executeBatches(byte[] dataContent) throws RemoteException {
    }
}
