/*
 * Binder callback that forwards each event from the remote sync service to the base's message
 * handler, unless the base first consumes it as a timeout message.
 */
package com.huawei.android.hicloud.sync.logic;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

class SyncServiceCallback extends ISyncServiceCallback.Stub {
    final GenCloudSyncBase syncBase;

    SyncServiceCallback(GenCloudSyncBase syncBase) {
        this.syncBase = syncBase;
    }

    @Override
    public void handlerEventMsg(int what, int arg0, int arg1, Bundle bundle) throws RemoteException {
        SyncLog.info("CloudSyncBase", "handlerEventMsg, mHandler is null: " + (this.syncBase.messageHandler == null));
        // When no handler exists, the event is dropped and sendTimeOutMessage is not called at
        // all.
        if (this.syncBase.messageHandler != null && !this.syncBase.sendTimeOutMessage(what, bundle)) {
            this.syncBase.messageHandler.sendMessage(this.syncBase.messageHandler.obtainMessage(what, arg0, arg1, bundle));
        }
    }
}
