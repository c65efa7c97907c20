/*
 * Binder callback from the sync service that posts each event onto the base's messageHandler, with
 * the bundle carried as msg.obj and the two int arguments kept as arg1 and arg2.
 */
package com.huawei.android.hicloud.sync.logic;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

class GenSyncServiceCallback extends ISyncServiceCallback.Stub {
    final GenCloudSyncBase syncBase;

    GenSyncServiceCallback(GenCloudSyncBase genCloudSyncBase) {
        this.syncBase = genCloudSyncBase;
    }

    @Override
    public void handlerEventMsg(int evt, int arg1, int arg2, Bundle bundle) throws RemoteException {
        boolean isHandlerNull = true;
        String tag = "GenCloudSyncBase";
        StringBuilder logMessage = new StringBuilder().append("Gen handlerEventMsg, mHandler is null: ");
        if (this.syncBase.messageHandler != null) {
            isHandlerNull = false;
        }
        SyncLog.info(tag, logMessage.append(isHandlerNull).toString());
        // The event is dropped when no handler exists, and also when sendTimeOutMessage returns
        // true.
        if (this.syncBase.messageHandler != null && !this.syncBase.sendTimeOutMessage(evt, bundle)) {
            Message message = this.syncBase.messageHandler.obtainMessage(evt, arg1, arg2, bundle);
            this.syncBase.messageHandler.sendMessage(message);
        }
    }
}
