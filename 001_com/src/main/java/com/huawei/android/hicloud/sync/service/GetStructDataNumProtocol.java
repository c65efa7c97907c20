/*
 * Forwards an account id and a data list to the sync service's getStructDataNum. It registers no
 * timeout and holds no callback, and both oversize hooks do nothing.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.util.SyncLog;

import java.util.List;

class GetStructDataNumProtocol
        extends AbstractServiceProtocol {
    /**
     * Used here the same way the sibling protocols use owner: as the holder of syncService.
     */
    final GenSyncClient del;

    final String accountId;

    final List dataList;

    GetStructDataNumProtocol(GenSyncClient del, String accountId, List dataList) {
        this.del = del;
        this.accountId = accountId;
        this.dataList = dataList;
    }

    @Override
    public void execute() throws RemoteException {
        SyncLog.info("GenSyncServiceProtocol", "Gen getStructDataCount from server");
        this.del.syncService.getStructDataNum(this.accountId, this.dataList);
    }

    @Override
    public void handleTranDataTooLarge() {
    }

    @Override
    public void executeBatches(byte[] dataContent) throws RemoteException {
    }
}
