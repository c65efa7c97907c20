/*
 * Bridges Android's ServiceConnection callbacks to GenSyncClient for one pending protocol. On
 * connect it hands the binder to the client, marks it connected, and runs the stored protocol with
 * the stored keepBound flag and callback. A RemoteException there schedules a ServiceReconnectTask
 * one second later, while other exceptions are only logged. On disconnect it clears the bound and
 * connected flags, sends event 10013 with resultCode 0 to the callback, then lets the client end
 * the sync if needed.
 */
package com.huawei.android.hicloud.sync.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.util.Timer;

class ServiceConnectionImpl
    implements ServiceConnection
{
    final GenSyncClient owner;
    final IServiceProtocol protocol;
    final boolean keepBound;
    final ISyncServiceCallback callback;

    ServiceConnectionImpl(GenSyncClient owner, IServiceProtocol protocol, boolean keepBound, ISyncServiceCallback callback) {
        this.owner = owner;
        this.protocol = protocol;
        this.keepBound = keepBound;
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        SyncLog.info("GenSyncServiceProtocol", "Gen service connected");
        this.owner.bindSyncService(service);
        this.owner.isServiceConnected = true;
        try {
            this.owner.executeProtocol(this.protocol, this.keepBound, this.callback);
        } catch (RemoteException e) {
            SyncLog.error("GenSyncServiceProtocol", "Gen onServiceConnected error : RemoteException");
            final ServiceReconnectTask task = new ServiceReconnectTask(this);
            // A new Timer is created for each failure, and the task runs once after 1000 ms on
            // that timer's thread.
            new Timer().schedule(task, 1000L);
        } catch (Exception e) {
            SyncLog.error("GenSyncServiceProtocol", "Gen bindCloudService onServiceConnected error: Exception: " + e.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        SyncLog.info("GenSyncServiceProtocol", "Gen cloud service disconnected isNeedEndSync = " + this.owner.needSyncEnd);
        this.owner.isBound = false;
        this.owner.isServiceConnected = false;
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("resultCode", 0);
            this.callback.handlerEventMsg(10013, 0, 0, bundle);
        } catch (RemoteException e) {
            SyncLog.error("GenSyncServiceProtocol", "Gen cloud service disconnected RemoteException = " + e.toString());
        }
        // This still runs when notifying the callback failed, because that RemoteException is
        // caught just above.
        this.owner.endSyncIfNeeded("Gen onServiceDisconnected");
    }
}
