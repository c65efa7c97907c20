/*
 * Stand-in for com.huawei.android.view.inputmethod.associative.IAssociativeInterface (the input
 * method's association service interface, another app's): requests whose answers come back on the
 * registered listener. Only a binder in this process (a local Stub) is reachable from this host.
 */
package com.huawei.android.view.inputmethod.associative;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAssociativeInterface extends IInterface {
    int getWordAssociative(String words) throws RemoteException;

    int getPinyinAssociative(String pinyin) throws RemoteException;

    void registerCallback(IAssociativeListener listener) throws RemoteException;

    /**
     * Local binder of the service.
     */
    abstract class Stub extends Binder implements IAssociativeInterface {
        private static final String DESCRIPTOR = "com.huawei.android.view.inputmethod.associative.IAssociativeInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAssociativeInterface asInterface(IBinder binder) {
            // A binder from another process gives null in this stub, unlike an AIDL-generated
            // Stub, which wraps it in a proxy.
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAssociativeInterface ? (IAssociativeInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
