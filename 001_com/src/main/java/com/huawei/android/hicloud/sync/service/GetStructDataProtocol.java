/*
 * Queries structured data for a sync and data type by a list of query entries. execute sends a
 * five-minute "getStructData" timeout message to the callback and then calls getStructData with
 * the list. For a transfer that is too large, the list's toString text, encoded as UTF-8, goes to
 * executeInBatches and is followed by an empty closing call flagged true. No JSON builder is used
 * on this path, so only encoding and remote errors are caught.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

class GetStructDataProtocol extends AbstractServiceProtocol {
    final GenSyncClient holder;
    final ISyncServiceCallback callback;
    final String syncType;
    final String dataType;
    final List queryList;

    GetStructDataProtocol(GenSyncClient holder, ISyncServiceCallback callback, String syncType, String dataType, List queryList) {
        this.holder = holder;
        this.callback = callback;
        this.syncType = syncType;
        this.dataType = dataType;
        this.queryList = queryList;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        GenSyncClient.sendTimeOutMessage(this.callback, 300000L, "getStructData");
        this.holder.syncService.getStructData(this.syncType, this.dataType, this.queryList);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
        if (this.holder.syncService != null) {
            this.holder.syncService.getStructDataForTransTooLarge(this.syncType, this.dataType, data, false);
        } else {
            SyncLog.e("SyncServiceProtocol", "syncService is null");
        }
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
        try {
            // The bytes come from the list's toString text; for a standard list holding the
            // strings a and b, that text is [a, b].
            executeInBatches(this.queryList.toString().getBytes("UTF-8"));
            this.holder.syncService.getStructDataForTransTooLarge(this.syncType, this.dataType, new byte[0], true);
        } catch (UnsupportedEncodingException | RemoteException e) {
            SyncLog.e("SyncServiceProtocol", "getStructData:" + e.toString());
        }
    }
}
