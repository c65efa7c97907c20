/*
 * Requests structured data for one sync and data type from the sync service, with a five-minute
 * timeout set first. When the transaction is too large, the data list's toString text is encoded
 * as UTF-8 and handed to the inherited executeInBatches. executeBatches sends each chunk it
 * receives with the flag false, and a final empty array with the flag true follows.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.IGenSyncService;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

class GetStructDataProtocol2
        extends AbstractServiceProtocol {
    final GenSyncClient owner;

    final ISyncServiceCallback callback;
    final String syncType;
    final String dataType;
    final List dataList;

    GetStructDataProtocol2(GenSyncClient owner, ISyncServiceCallback callback, String syncType, String dataType, List dataList) {
        this.owner = owner;
        this.callback = callback;
        this.syncType = syncType;
        this.dataType = dataType;
        this.dataList = dataList;
    }

    @Override
    public void execute() throws RemoteException {
        GenSyncClient.sendTimeOutMessage(this.callback, 300000L, "getStructData");
        this.owner.syncService.getStructData(this.syncType, this.dataType, this.dataList);
    }

    @Override
    public void handleTranDataTooLarge() {
        try {
            // The list goes out as its toString text, not as JSON, so the receiver gets whatever
            // format the list's toString produces.
            executeInBatches(this.dataList.toString().getBytes("UTF-8"));
            // The empty array with true is sent only after executeInBatches returns, marking the
            // end of the transfer. If encoding or a remote call fails, the error is logged and
            // this call is skipped.
            this.owner.syncService.getStructDataForTransTooLarge(this.syncType, this.dataType, new byte[0], true);
        } catch (java.io.UnsupportedEncodingException | RemoteException e) {
            SyncLog.error("GenSyncServiceProtocol", "Gen getStructData:" + e.toString());
        }
    }

    @Override
    public void executeBatches(byte[] dataContent) throws RemoteException {
        IGenSyncService iGenSyncService = this.owner.syncService;
        // When syncService is null the chunk is dropped with only a log line, and no exception
        // reaches the caller.
        if (iGenSyncService != null) {
            iGenSyncService.getStructDataForTransTooLarge(this.syncType, this.dataType, dataContent, false);
        } else {
            SyncLog.error("GenSyncServiceProtocol", "Gen syncService is null");
        }
    }
}
