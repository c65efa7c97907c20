/*
 * Uploads added, modified and deleted items together with a list of lost items for a sync and data
 * type, passing isFinish on each call. execute sends everything in one uploadDataWithLost call
 * with no timeout message. On a transfer that is too large, buildUploadWithLostBytes serializes
 * the four lists and executeInBatches receives the bytes. executeBatches forwards any chunk it is
 * given through uploadDataWithLostForTransTooLarge flagged false, and an empty closing call
 * flagged true follows.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class UploadDataWithLostProtocol extends AbstractServiceProtocol {
    final GenSyncClient holder;
    final String syncType;
    final String dataType;
    final List addList;
    final List modifyList;
    final List deleteList;
    final List lostList;
    final boolean isFinish;

    UploadDataWithLostProtocol(GenSyncClient holder, String syncType, String dataType, List addList, List modifyList, List deleteList, List lostList, boolean isFinish) {
        this.holder = holder;
        this.syncType = syncType;
        this.dataType = dataType;
        this.addList = addList;
        this.modifyList = modifyList;
        this.deleteList = deleteList;
        this.lostList = lostList;
        this.isFinish = isFinish;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        SyncLog.i("SyncServiceProtocol", "uploadDataWithLost execute");
        this.holder.syncService.uploadDataWithLost(this.syncType, this.dataType, this.addList, this.modifyList, this.deleteList, this.lostList, this.isFinish);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
        if (this.holder.syncService != null) {
            // isFinish goes with every chunk, and the trailing false separates chunks from the
            // closing call.
            this.holder.syncService.uploadDataWithLostForTransTooLarge(this.syncType, this.dataType, data, this.isFinish, false);
        } else {
            SyncLog.e("SyncServiceProtocol", "uploadDataWithLost : syncService is null");
        }
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
        try {
            // Unlike the V102 and V104 builders, the lists keep the constructor order here: add,
            // modify, delete, then lost.
            executeInBatches(this.holder.buildUploadWithLostBytes(this.addList, this.modifyList, this.deleteList, this.lostList));
            // Reached only when batching did not throw; on any caught exception the closing call
            // is skipped and the error is only logged.
            this.holder.syncService.uploadDataWithLostForTransTooLarge(this.syncType, this.dataType, new byte[0], this.isFinish, true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            SyncLog.e("SyncServiceProtocol", "uploadDataWithLost error :" + e.toString());
        } catch (JSONException e) {
            SyncLog.e("SyncServiceProtocol", "uploadDataWithLost error : JSONException");
        }
    }
}
