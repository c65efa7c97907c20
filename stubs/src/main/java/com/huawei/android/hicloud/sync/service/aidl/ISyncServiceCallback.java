package com.huawei.android.hicloud.sync.service.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stands in for the cloud-sync SDK's ISyncServiceCallback aidl interface (which the tree lacks): the
 * cloud-sync app calls it back with the events of a sync. The Stub serves calls within this process.
 */
public interface ISyncServiceCallback extends IInterface {
    void handlerEventMsg(int what, int arg1, int arg2, Bundle data) throws RemoteException;

    /**
     * The local side of the callback.
     */
    abstract class Stub extends Binder implements ISyncServiceCallback {
        private static final String DESCRIPTOR = "com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISyncServiceCallback asInterface(IBinder binder) {
            // Gives null for a binder of another process, unlike an aidl-generated Stub, which
            // wraps it in a Proxy.
            return binder == null ? null : (ISyncServiceCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
