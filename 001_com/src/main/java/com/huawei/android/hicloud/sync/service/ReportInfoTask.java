/*
 * Sends one key and value pair to the tool sync service along with the client's base request
 * parameters. The batch and too-large hooks have empty bodies.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

class ReportInfoTask extends AbstractServiceProtocol {

    final String infoKey;

    final String infoValue;

    final ToolSyncClient client;

    ReportInfoTask(ToolSyncClient toolSyncClient, String infoKey, String infoValue) {
        this.client = toolSyncClient;
        this.infoKey = infoKey;
        this.infoValue = infoValue;
    }

    @Override
    public void execute() throws RemoteException {
        // Needs client.toolSyncService to be non-null; ToolServiceConnection sets it before it
        // calls runProtocol.
        this.client.toolSyncService.reportInfo(this.infoKey, this.infoValue, this.client.buildBaseParam(0));
    }

    @Override
    public void executeBatches(byte[] batches) throws RemoteException {
    }

    @Override
    public void handleTranDataTooLarge() {
    }
}
