/*
 * Binder interface for recognition callbacks, written in the form Android generates for AIDL. A
 * listener subclasses Stub and is handed over as a binder. The receiving side turns that binder
 * back into the interface with asInterface, which returns the Stub object itself when it is local
 * and a Proxy otherwise. Proxy calls pack their arguments into a Parcel and transact with a fixed
 * code, and Stub.onTransact unpacks them in the same order and calls the matching method. Both
 * sides must agree on the descriptor, the two transaction codes and the int-then-String argument
 * order.
 */
package com.huawei.hiai.asr.batchrecognize;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * batch speech recognition listener
 *
 */
public interface IBatchRecognizeListener extends IInterface {
    /**
     * onEvent
     *
     * @param eventType eventType
     * @param params params
     * @throws RemoteException RemoteException
     */
    void onEvent(int eventType, String params) throws RemoteException;

    /**
     * onError
     * @param errorCode errorCode
     * @param errorMessage errorMessage
     * @throws RemoteException RemoteException
     */
    void onError(int errorCode, String errorMessage) throws RemoteException;

    /**
     * batch speech recognition listener stub
     *
     */
    abstract class Stub extends Binder implements IBatchRecognizeListener {
        /**
         * These codes must be identical on both ends; a changed value sends calls to the default
         * branch of onTransact.
         */
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_onError = 1 + IBinder.FIRST_CALL_TRANSACTION;

        /**
         * The Proxy writes this as the interface token and onTransact checks it with
         * enforceInterface; it is also the key used by attachInterface and queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.asr.batchrecognize.IBatchRecognizeListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it directly, with no parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.huawei.hiai.asr.batchrecognize.IBatchRecognizeListener interface,
         * generating a proxy if needed.
         *
         * @param iBinder iBinder
         * @return IBatchRecognizeListener
         */
        public static IBatchRecognizeListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A non-null result means the binder is a local Stub; otherwise every call must be
            // marshalled through a Proxy.
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IBatchRecognizeListener) {
                return (IBatchRecognizeListener) iin;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onEvent: {
                    // Throws SecurityException when the token the caller wrote does not match
                    // DESCRIPTOR, so a call meant for another interface is refused.
                    data.enforceInterface(DESCRIPTOR);
                    int eventType = data.readInt();
                    String params = data.readString();
                    this.onEvent(eventType, params);
                    // Marks the reply as successful; the Proxy's readException consumes this
                    // marker.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    String errorMessage = data.readString();
                    this.onError(errorCode, errorMessage);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Other codes fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IBatchRecognizeListener {
            /**
             * The remote binder on which every call is transacted.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            @Override
            public void onEvent(int eventType, String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(eventType);
                    data.writeString(params);
                    // Flag 0 makes this a two-way call: transact blocks until the other side has
                    // run onEvent and written the reply.
                    mRemote.transact(Stub.TRANSACTION_onEvent, data, reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply as a local
                    // exception.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool whether or not the transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same layout as onEvent: the token, the int code, then the message
                    // string, matching the read order in onTransact.
                    data.writeInt(errorCode);
                    data.writeString(errorMessage);
                    mRemote.transact(Stub.TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
