/*
 * Wraps one request to download unstructured file records so that ToolSyncClient can run it
 * against the remote service. execute sends the whole list in one remote call. When that call is
 * too large, handleTranDataTooLarge serializes the list to UTF-8 JSON and hands the bytes to the
 * base class's executeInBatches. executeBatches forwards any byte array it is given with the flag
 * false. A closing call with an empty array and the flag true follows the batches.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.util.SyncLog;

import java.util.List;

class DownUnstructFileProtocol2 extends AbstractServiceProtocol {
    final ToolSyncClient client;
    final String syncType;
    final String dataType;
    /**
     * Raw list; buildUnstructJson reads each element as an UnstructData, so any other element type
     * fails with a ClassCastException there.
     */
    final List unstructDataList;


    DownUnstructFileProtocol2(final ToolSyncClient client, final String syncType, final String dataType, final List unstructDataList) {
        this.client = client;
        this.syncType = syncType;
        this.dataType = dataType;
        this.unstructDataList = unstructDataList;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        SyncLog.info("ToolServiceProtocol", "newDownUnstructFile");
        client.toolSyncService.downUnstructFile(syncType, dataType, unstructDataList, client.buildBaseParam(0));
    }

    @Override // com.huawei.android.hicloud.sync.service.AbstractServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
        client.toolSyncService.downUnstructFileForTransTooLarge(syncType, dataType, data, false, client.buildBaseParam(0));
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
        try {
            executeInBatches(client.buildUnstructJson(unstructDataList).toString().getBytes("UTF-8"));
            // Runs only if executeInBatches returns normally; the empty payload with true follows
            // the chunks sent with false.
            client.toolSyncService.downUnstructFileForTransTooLarge(syncType, dataType, new byte[0], true, client.buildBaseParam(0));
        } catch (Exception e) {
            // JSON, encoding and remote failures all end here and are only logged; no error
            // callback is sent.
            SyncLog.error("ToolServiceProtocol", "newDownUnstructFile error : " + e.getMessage());
        }
    }
}
