/*
 * Stand-in for com.huawei.android.view.inputmethod.associative.IAssociativeListener (the input
 * method's association service interface, another app's): the callback the service answers on.
 */
package com.huawei.android.view.inputmethod.associative;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IAssociativeListener extends IInterface {
    void onWordResult(String result) throws RemoteException;

    void onPinyinResult(List result, String requestId) throws RemoteException;

    void onChooseResult(String result) throws RemoteException;

    int getCallBackVersion() throws RemoteException;

    /**
     * Local binder of the callback.
     */
    abstract class Stub extends Binder implements IAssociativeListener {
        private static final String DESCRIPTOR = "com.huawei.android.view.inputmethod.associative.IAssociativeListener";

        /**
         * This stub has none of the onTransact dispatch an AIDL-generated Stub has, so calls from
         * another process reach none of these methods.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
