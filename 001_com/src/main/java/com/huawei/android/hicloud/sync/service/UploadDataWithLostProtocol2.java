/*
 * Follows the same flow as the plain upload protocol but calls the service's WithLost methods.
 * execute forwards the add, update, delete and lost lists with isFinal. On the oversize path the
 * lists are serialized with buildUploadWithLostBytes and split by executeInBatches. Each chunk
 * goes to uploadDataWithLostForTransTooLarge with the last flag false, and one empty array with
 * true follows after all chunks are sent. No timeout is registered.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.IGenSyncService;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class UploadDataWithLostProtocol2
        extends AbstractServiceProtocol {
    final GenSyncClient owner;

    final String syncType;

    final String dataType;

    final List addList;

    final List updateList;

    final List deleteList;

    final List lostList;
    final boolean isFinal;

    UploadDataWithLostProtocol2(GenSyncClient owner, String syncType, String dataType, List addList, List updateList, List deleteList, List lostList, boolean isFinal) {
        this.owner = owner;
        this.syncType = syncType;
        this.dataType = dataType;
        this.addList = addList;
        this.updateList = updateList;
        this.deleteList = deleteList;
        this.lostList = lostList;
        this.isFinal = isFinal;
    }

    @Override
    public void execute() throws RemoteException {
        SyncLog.info("GenSyncServiceProtocol", "Gen : uploadDataWithLost execute");
        this.owner.syncService.uploadDataWithLost(this.syncType, this.dataType, this.addList, this.updateList, this.deleteList, this.lostList, this
                .isFinal);
    }

    @Override
    public void handleTranDataTooLarge() {
        try {
            executeInBatches(this.owner.buildUploadWithLostBytes(this.addList, this.updateList, this.deleteList, this.lostList));
            // isFinal is passed on this closing call just as on every chunk, so the service sees
            // the same value for the whole transfer.
            this.owner.syncService.uploadDataWithLostForTransTooLarge(this.syncType, this.dataType, new byte[0], this.isFinal, true);
        } catch (RemoteException | java.io.UnsupportedEncodingException e) {
            SyncLog.error("GenSyncServiceProtocol", "Gen uploadDataWithLost error :" + e.toString());
        } catch (JSONException e) {
            SyncLog.error("GenSyncServiceProtocol", "Gen uploadDataWithLost error : JSONException");
        }
    }

    @Override
    public void executeBatches(byte[] dataContent) throws RemoteException {
        IGenSyncService iGenSyncService = this.owner.syncService;
        // With no sync service the chunk is dropped and only logged, and no exception reaches
        // executeInBatches.
        if (iGenSyncService != null) {
            iGenSyncService.uploadDataWithLostForTransTooLarge(this.syncType, this.dataType, dataContent, this.isFinal, false);
        } else {
            SyncLog.error("GenSyncServiceProtocol", "Gen uploadDataWithLost : syncService is null");
        }
    }
}
