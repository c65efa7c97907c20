/*
 * Tracks the Android binding to the tool sync service. On connect it gets the AIDL proxy,
 * registers the client callback, marks the client bound and runs the protocol given at
 * construction. Disconnect and binding death both clear the bound flag and send the client an
 * error message.
 */
package com.huawei.android.hicloud.sync.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.android.hicloud.sync.service.aidl.IToolSyncService;
import com.huawei.android.hicloud.sync.util.SyncLog;

class ToolServiceConnection implements ServiceConnection {

    final IServiceProtocol protocol;

    final ToolSyncClient client;

    ToolServiceConnection(ToolSyncClient toolSyncClient, IServiceProtocol iServiceProtocol) {
        this.client = toolSyncClient;
        this.protocol = iServiceProtocol;
    }

    @Override
    public void onBindingDied(ComponentName name) {
        SyncLog.warn("ToolServiceProtocol", "onBindingDied pkgName is：" + name.getPackageName());
        this.client.isBound = false;
        this.client.sendToolErrorMessage("serviceBindingDied");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        SyncLog.info("ToolServiceProtocol", "service connected");
        // An existing proxy is kept, so on a reconnect the new binder is not wrapped and
        // toolSyncService stays the earlier instance.
        if (this.client.toolSyncService == null) {
            SyncLog.info("ToolServiceProtocol", "onServiceConnected new downloadService");
            this.client.toolSyncService = IToolSyncService.Stub.asInterface(service);
        }
        this.client.registerCallback();
        this.client.isBound = true;
        // The constructor's protocol runs again on each connect event this connection receives.
        this.client.runProtocol(this.protocol);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        SyncLog.warn("ToolServiceProtocol", "onServiceDisconnected pkgName is：" + name.getPackageName());
        this.client.isBound = false;
        this.client.sendToolErrorMessage("ServiceDisconnected");
    }
}
