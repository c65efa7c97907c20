/*
 * Gives callers one entry point to a remote sync service reached through an Android bound service.
 * Each public request (report, exceed-limit query, unstructured download) wraps its arguments in a
 * protocol object and goes to dispatchProtocol. If the remote stub is present and its binder
 * alive, the protocol runs at once; otherwise a new ToolServiceConnection holding that protocol is
 * recorded and bindService is started. runProtocol sends TransactionTooLargeException to the
 * protocol's own batching path and other failures to a CloudConnectErrorTask one second later.
 * Every remote call carries buildBaseParam JSON tagged with this instance's callback UUID, and
 * doUnbindService reverses callback registration and all bindings.
 */
package com.huawei.android.hicloud.sync.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.service.aidl.IToolSyncService;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.hicloud.sync.util.SyncIdUtil;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ToolSyncClient {
    /**
     * Package-private so protocol classes call it as client.toolSyncService; this class never
     * assigns it a non-null value, and unbindAllConnections clears it.
     */
    IToolSyncService toolSyncService;
    /**
     * True only after bindService returned true; doUnbindService does nothing while it is false.
     */
    boolean isBound = false;
    private final Context context;
    private final String syncType;
    /**
     * Generated once per instance; included in every base param and every error bundle.
     */
    private final String callbackUuid;
    private final ISyncServiceCallback serviceCallback;
    private final int sdkVersion;
    private boolean isCallbackRegistered = false;
    /**
     * Latest connection only, passed to bindService. The list below keeps every connection made,
     * since each dispatch while disconnected creates a new one.
     */
    private ServiceConnection serviceConnection;
    private final List<ServiceConnection> serviceConnections = new ArrayList<ServiceConnection>();

    public ToolSyncClient(Context context, String syncType, int sdkVersion, ISyncServiceCallback serviceCallback) {
        this.context = context;
        this.syncType = syncType;
        this.serviceCallback = serviceCallback;
        this.sdkVersion = sdkVersion;
        this.callbackUuid = SyncIdUtil.createUuid();
    }

    /**
     * Chooses between an immediate run and a bind. Liveness is checked on every call, so a dead
     * remote process leads to a fresh bind.
     */
    private void dispatchProtocol(IServiceProtocol protocol) {
        if (isServiceConnected()) {
            runProtocol(protocol);
        } else {
            bindWithProtocol(protocol);
        }
    }

    /**
     * A new connection is made even if an earlier bind is still pending. Two dispatches before
     * connecting give two bindings, both tracked for unbinding.
     */
    private void bindWithProtocol(IServiceProtocol protocol) {
        SyncLog.info("ToolServiceProtocol", "bindCloudService");
        ToolServiceConnection toolServiceConnection =
            new ToolServiceConnection(ToolSyncClient.this, protocol);
        serviceConnection = toolServiceConnection;
        serviceConnections.add(toolServiceConnection);
        doBindService();
    }

    private void doBindService() {
        SyncLog.debug("ToolServiceProtocol", "doBindService");
        try {
            Intent intent = new Intent();
            intent.setAction("com.huawei.android.hicloud.sync.ToolSyncService");
            intent.setClassName("com.huawei.hidisk", "com.huawei.android.hicloud.sync.service.aidl.ToolSyncService");
            // BIND_AUTO_CREATE starts the service if needed. A false return means the system
            // refused the bind and is reported through the error callback.
            isBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (!isBound) {
                SyncLog.error("ToolServiceProtocol", "doBindService bind refused");
                sendToolErrorMessage("doBindService failed");
            }
        } catch (Exception e) {
            SyncLog.error("ToolServiceProtocol", "doBindService exception:" + e.getMessage());
            sendToolErrorMessage("doBindService exception");
        }
    }

    private boolean isServiceConnected() {
        boolean connected;
        // A non-null stub can outlive the remote process, so the binder's liveness is checked too.
        if (toolSyncService != null && toolSyncService.asBinder().isBinderAlive()) {
            connected = true;
        } else {
            connected = false;
        }
        SyncLog.info("ToolServiceProtocol", "isServiceConnected = " + connected);
        return connected;
    }


    final void registerCallback() {
        try {
            SyncLog.info("ToolServiceProtocol",
                "registerCallBack mCallbackRegisted = " + isCallbackRegistered);
            // Registers at most once. The flag takes the service's boolean result, so a false
            // result lets a later call try again.
            if (toolSyncService != null && !isCallbackRegistered) {
                isCallbackRegistered =
                    toolSyncService.registerCallback(serviceCallback, syncType, buildBaseParam(0));
                SyncLog.info("ToolServiceProtocol",
                    "new registerCallBack mCallbackRegisted = " + isCallbackRegistered);
            }
        } catch (RemoteException e) {
            SyncLog.error("ToolServiceProtocol",
                " register callback Exception." + e.getMessage());
        }
    }

    public String getCallbackUuid() {
        return callbackUuid;
    }

    /**
     * Runs a protocol that is expected to have a usable stub.
     */
    final void runProtocol(IServiceProtocol protocol) {
        try {
            protocol.execute();
        } catch (TransactionTooLargeException e) {
            SyncLog.warn("ToolServiceProtocol",
                "TransactionTooLargeException: " + e.getMessage());
            // The protocol handles its own retry, for example by sending its payload in chunks.
            protocol.handleTranDataTooLarge();
        } catch (Exception e) {
            SyncLog.error("ToolServiceProtocol", "onCloudServiceConnected bindCloudService error: "
                    + "Exception: " + e.getMessage());
            CloudConnectErrorTask task = new CloudConnectErrorTask(ToolSyncClient.this);
            Timer timer = new Timer();
            // Reports the failure after 1000 ms on a new Timer thread instead of on the caller's
            // thread.
            timer.schedule(task, 1000);
        }
    }

    /**
     * Unbinds every recorded connection and skips null entries. State is reset only when the list
     * was non-empty.
     */
    private void unbindAllConnections() {
        SyncLog.info("ToolServiceProtocol",
            "all serviceConnection list size = " + serviceConnections.size());
        if (!serviceConnections.isEmpty()) {
            SyncLog.info("ToolServiceProtocol", "unbindAllConnection");
            Iterator<ServiceConnection> it = serviceConnections.iterator();
            while (it.hasNext()) {
                ServiceConnection connection = it.next();
                if (connection != null) {
                    SyncLog.info("ToolServiceProtocol", "unbindAllConnection item");
                    Context context = this.context;
                    if (context != null) {
                        context.unbindService(connection);
                    } else {
                        SyncLog.info("ToolServiceProtocol",
                            "unbindAllConnection mcontext is null");
                    }
                } else {
                    SyncLog.debug("ToolServiceProtocol",
                        "unbindAllConnection->connection item is null");
                }
            }
            // Cleared after the loop, so the next dispatch finds no stub and binds again.
            isBound = false;
            toolSyncService = null;
            serviceConnections.clear();
        } else {
            SyncLog.debug("ToolServiceProtocol",
                "unbindAllConnection->connection list is empty");
        }
    }

    /**
     * Needs the stub, so it must run before unbindAllConnections clears it.
     */
    private void unregisterCallback() {
        if (isCallbackRegistered && toolSyncService != null) {
            try {
                SyncLog.info("ToolServiceProtocol", "unregisterSingleCallback");
                toolSyncService.unregisterCallback(serviceCallback, syncType, buildBaseParam(0));
            } catch (RemoteException e) {
                SyncLog.error("ToolServiceProtocol", "unregisterSingleCallback error");
            }

            // Cleared even when the remote unregister throws, so a later registerCallback
            // registers again.
            isCallbackRegistered = false;
        }
    }

    public void doUnbindService() {
        SyncLog.info("ToolServiceProtocol", "doUnbindService, mIsBind: " + isBound);
        try {
            // Unregistering first keeps toolSyncService set for the unregister call.
            if (isBound) {
                unregisterCallback();
                unbindAllConnections();
            }
        } catch (Exception e) {
            SyncLog.error("ToolServiceProtocol", "doUnbindService failed , e = " + e.toString());
        }
    }

    public void reportSyncInfo(final String syncType, final String reportJson) {
        SyncLog.info("ToolServiceProtocol",
                "report: syncType = " + syncType + ", reportJson = " + reportJson);
        dispatchProtocol(new ReportInfoTask(this, syncType, reportJson));
    }

    public void getNewExceedLimitNum(final String syncType, final List<String> ids) {
        SyncLog.info("ToolServiceProtocol", "getNewExceedLimitNum");
        dispatchProtocol(new ExceedLimitNumTask(this, syncType, ids));
    }

    public void newDownUnstructFile(final String syncType, final String dataType, final List<UnstructData> unstructDataList) {
        SyncLog.info("ToolServiceProtocol", "newDownUnstructFile");
        dispatchProtocol(new DownUnstructFileProtocol2(this, syncType, dataType, unstructDataList));
    }

    /**
     * A null list gives an empty array. A list with one item gives one object with the keys id,
     * unstruct_uuid, name and hash. A null list element throws a NullPointerException.
     */
    JSONArray buildUnstructJson(List<UnstructData> unstructDataList) throws JSONException {
        JSONArray unstructJar = new JSONArray();
        if (unstructDataList != null) {
            for (int i = 0; i < unstructDataList.size(); i++) {
                UnstructData item = unstructDataList.get(i);
                JSONObject json = new JSONObject();
                json.put("id", item.getId());
                json.put("unstruct_uuid", item.getUnstruct_uuid());
                json.put("name", item.getName());
                json.put("hash", item.getHash());
                unstructJar.put(json);
            }
        }
        return unstructJar;
    }

    /**
     * Reports an error to the sync callback.
     *
     * @param errorMsg error description
     */
    public void sendToolErrorMessage(String errorMsg) {
        try {
            SyncLog.info("ToolServiceProtocol",
                "sendToolErrorMessage errorMsg = " + errorMsg);
            Bundle errorBundle = new Bundle();
            errorBundle.putString("syncType", syncType);
            errorBundle.putString("callbackUuid", callbackUuid);
            errorBundle.putString("errorMsg", errorMsg);
            // The event code and the two zero arguments are fixed. A RemoteException from the
            // callback is only logged.
            serviceCallback.handlerEventMsg(10026,
                    0, 0, errorBundle);
        } catch (RemoteException e) {
            SyncLog.error("ToolServiceProtocol",
                "sendToolErrorMessage error: " + e.getMessage());
        }
    }

    /**
     * With functionVersion 0 and sdkVersion 5, this gives JSON holding callbackUuid,
     * functionVersion 0 and sdkVersion 5. On any exception it returns param as initialized.
     */
    String buildBaseParam(int functionVersion) {
        String param = "";
        try {
            JSONObject json = new JSONObject();
            json.put("callbackUuid", callbackUuid);
            json.put("functionVersion", functionVersion);
            json.put("sdkVersion", sdkVersion);
            param = json.toString();
        } catch (Exception e) {
            SyncLog.error("ToolServiceProtocol", "buildBaseParam err " + e.getMessage());
        }
        return param;
    }
}
