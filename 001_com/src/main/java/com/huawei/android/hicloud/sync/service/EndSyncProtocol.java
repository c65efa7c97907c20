/*
 * Ends a sync round by sending the change list and the record list for one sync type to the
 * holder's sync service. execute sends the callback a five-minute "endSync" timeout message and
 * then calls endSync. When the payload is too large, handleTranDataTooLarge builds bytes from both
 * lists with no file list, hands them to executeInBatches, and then sends an empty array flagged
 * true. executeBatches forwards each chunk it is given through endSyncForTransTooLarge, flagged
 * false.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class EndSyncProtocol extends AbstractServiceProtocol {
    final GenSyncClient holder;
    final ISyncServiceCallback callback;
    final String syncType;
    final List changes;
    final List records;

    EndSyncProtocol(GenSyncClient holder, ISyncServiceCallback callback, String syncType, List changes, List records) {
        this.holder = holder;
        this.callback = callback;
        this.syncType = syncType;
        this.changes = changes;
        this.records = records;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        SyncLog.i("SyncServiceProtocol", "endSync");
        GenSyncClient.sendTimeOutMessage(this.callback, 300000L, "endSync");
        this.holder.syncService.endSync(this.syncType, this.changes, this.records);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
        if (this.holder.syncService != null) {
            this.holder.syncService.endSyncForTransTooLarge(this.syncType, data, false);
        } else {
            SyncLog.e("SyncServiceProtocol", "endSync syncService is null");
        }
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
        try {
            // null is passed for the file argument, while EndSyncV100Protocol passes its file list
            // to the same builder.
            executeInBatches(this.holder.buildEndSyncBytes(this.changes, this.records, null));
            // Runs only if batching returned normally; a RemoteException or encoding error skips
            // it, and the error is only logged.
            this.holder.syncService.endSyncForTransTooLarge(this.syncType, new byte[0], true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            SyncLog.e("SyncServiceProtocol", "endSync error :" + e.toString());
        } catch (JSONException e) {
            SyncLog.e("SyncServiceProtocol", "endSync error : JSONException");
        }
    }
}
