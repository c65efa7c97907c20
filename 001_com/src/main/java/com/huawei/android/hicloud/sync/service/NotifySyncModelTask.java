/*
 * Tells the sync service which sync model a user's data type should use, then acknowledges through
 * the callback with event 10022. The constructor only stores its arguments. execute logs, calls
 * sendTimeOutMessage with 300000, makes the remote notifySyncModel call and then replies, in that
 * order.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

class NotifySyncModelTask extends AbstractServiceProtocol {
    final GenSyncClient protocol;
    final String dataType;
    final int syncModel;
    final ISyncServiceCallback callback;
    final String userId;

    NotifySyncModelTask(GenSyncClient protocol, String dataType, int syncModel, ISyncServiceCallback cb, String userId) {
        this.protocol = protocol;
        this.dataType = dataType;
        this.syncModel = syncModel;
        this.callback = cb;
        this.userId = userId;
    }

    @Override
    public void execute() throws RemoteException {
        SyncLog.info("SyncServiceProtocol", "notifySyncModel dataType = " + this.dataType + ", syncModel = " + this.syncModel);
        GenSyncClient.sendTimeOutMessage(this.callback, 300000, "notifySyncModel");
        // The argument order differs from the constructor: userId comes first, then dataType and
        // syncModel. If this call throws RemoteException, no 10022 event is sent.
        this.protocol.syncService.notifySyncModel(this.userId, this.dataType, this.syncModel);
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", 0);
        this.callback.handlerEventMsg(10022, 0, 0, bundle);
    }

    @Override
    public void executeBatches(byte[] resultData) throws RemoteException {
    }

    @Override
    public void handleTranDataTooLarge() {
    }
}
