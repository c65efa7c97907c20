package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.util.SyncLog;

import java.util.List;

/**
 * Asks the service for the exceed-limit count of one sync type and its items.
 */
class ExceedLimitNumTask extends AbstractServiceProtocol {

    final String syncType;

    final List limitItems;

    final ToolSyncClient client;

    ExceedLimitNumTask(ToolSyncClient toolSyncClient, String syncType, List limitItems) {
        this.client = toolSyncClient;
        this.syncType = syncType;
        this.limitItems = limitItems;
    }

    @Override
    public void execute() throws RemoteException {
        SyncLog.info("ToolServiceProtocol", "getNewExceedLimitNum from server");
        // The reply goes to the callback named in buildBaseParam(0); nothing is returned here, and the
        // list is passed as given.
        this.client.toolSyncService.getExceedLimitNum(this.syncType, this.limitItems, this.client.buildBaseParam(0));
    }

    @Override
    public void executeBatches(byte[] batches) throws RemoteException {
    }

    @Override
    public void handleTranDataTooLarge() {
    }
}
