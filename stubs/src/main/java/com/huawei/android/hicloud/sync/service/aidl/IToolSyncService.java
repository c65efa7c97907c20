package com.huawei.android.hicloud.sync.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stands in for the cloud-sync app's IToolSyncService aidl interface (which the tree lacks): the file download and report calls the app makes to the cloud-sync app's ToolSyncService.
 */
public interface IToolSyncService extends IInterface {
    boolean registerCallback(ISyncServiceCallback callback, String syncType, String uuid) throws RemoteException;

    void unregisterCallback(ISyncServiceCallback callback, String syncType, String uuid) throws RemoteException;

    void downUnstructFile(String syncType, String dataType, List files, String uuid) throws RemoteException;

    void downUnstructFileForTransTooLarge(String syncType, String dataType, byte[] data, boolean isLast, String uuid) throws RemoteException;

    void getExceedLimitNum(String syncType, List dataTypes, String uuid) throws RemoteException;

    void reportInfo(String syncType, String reportJson, String uuid) throws RemoteException;

    /**
     * The serving side; it serves calls within this process.
     */
    abstract class Stub extends Binder implements IToolSyncService {
        private static final String DESCRIPTOR = "com.huawei.android.hicloud.sync.service.aidl.IToolSyncService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IToolSyncService asInterface(IBinder binder) {
            // A binder of another process gives null here, unlike an aidl-generated Stub, which
            // wraps it in a Proxy; nor does this Stub override onTransact.
            return binder == null ? null : (IToolSyncService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
