/*
 * Bridges sync service callbacks arriving over the AIDL binder to the owning ToolSyncBase by
 * reposting each event as a Message on its handler.
 */
package com.huawei.android.hicloud.sync.logic;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

class EventCallback extends ISyncServiceCallback.Stub {
    private final ToolSyncBase owner;

    EventCallback(ToolSyncBase toolSyncBase) {
        this.owner = toolSyncBase;
    }

    @Override // com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback
    public void handlerEventMsg(int msgWhat, int arg1, int arg2, Bundle bundle) throws RemoteException {
        SyncLog.info("ToolSyncBase", "handler download EventMsg, mHandler is null: " + (this.owner.mHandler == null));
        // With no handler the event is only logged and dropped.
        if (this.owner.mHandler != null) {
            // The bundle travels as msg.obj, which ToolMessageHandler casts back to a Bundle.
            Message msg = this.owner.mHandler.obtainMessage(msgWhat, arg1, arg2, bundle);
            this.owner.mHandler.sendMessage(msg);
        }
    }
}
