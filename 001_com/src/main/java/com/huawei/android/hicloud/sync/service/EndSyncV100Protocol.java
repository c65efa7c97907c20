/*
 * Ends a sync round for one sync type with changes, records and file entries. execute sends a
 * five-minute "endSyncV100" timeout message to the callback and then calls endSyncV100 with all
 * three lists. A too-large payload goes through buildEndSyncBytes with the three lists, then
 * executeInBatches, then an empty closing call flagged true. Both the chunk calls and the closing
 * call go to endSyncForTransTooLarge, the same method EndSyncProtocol uses, so both end-sync
 * variants share one split-transfer entry point on the service.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class EndSyncV100Protocol extends AbstractServiceProtocol {
    final GenSyncClient holder;
    final ISyncServiceCallback callback;
    final String syncType;
    final List changes;
    final List records;
    final List files;

    EndSyncV100Protocol(GenSyncClient holder, ISyncServiceCallback callback, String syncType, List changes, List records, List files) {
        this.holder = holder;
        this.callback = callback;
        this.syncType = syncType;
        this.changes = changes;
        this.records = records;
        this.files = files;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        SyncLog.i("SyncServiceProtocol", "endSyncV100");
        GenSyncClient.sendTimeOutMessage(this.callback, 300000L, "endSyncV100");
        this.holder.syncService.endSyncV100(this.syncType, this.changes, this.records, this.files);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
        if (this.holder.syncService != null) {
            // Chunks are sent with the flag false; only the empty closing call in
            // handleTranDataTooLarge passes true.
            this.holder.syncService.endSyncForTransTooLarge(this.syncType, data, false);
        } else {
            SyncLog.e("SyncServiceProtocol", "endSyncV100 syncService is null");
        }
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
        try {
            // The file list is passed here in the slot where EndSyncProtocol passes null, so the
            // builder also receives the files.
            executeInBatches(this.holder.buildEndSyncBytes(this.changes, this.records, this.files));
            this.holder.syncService.endSyncForTransTooLarge(this.syncType, new byte[0], true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            SyncLog.e("SyncServiceProtocol", "endSyncV100 error :" + e.toString());
        } catch (JSONException e) {
            SyncLog.e("SyncServiceProtocol", "endSyncV100 error : JSONException");
        }
    }
}
