package com.huawei.android.hicloud.sync.logic;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

class SyncServiceCallback extends ISyncServiceCallback.Stub {
    final CloudSyncBase syncBase;

    SyncServiceCallback(CloudSyncBase syncBase) {
        this.syncBase = syncBase;
    }

    @Override
    public void handlerEventMsg(int what, int arg0, int arg1, Bundle obj) throws RemoteException {
        SyncLog.info("CloudSyncBase", "handlerEventMsg, mHandler is null: " + (this.syncBase.mHandler == null));
        // Events are dropped when no handler exists or the interceptor consumes them; others are
        // posted to the handler thread.
        if (this.syncBase.mHandler != null && !CloudSyncBase.interceptEventMsg(this.syncBase, what, obj)) {
            this.syncBase.mHandler.sendMessage(this.syncBase.mHandler.obtainMessage(what, arg0, arg1, obj));
        }
    }
}
