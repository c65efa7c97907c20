/*
 * Defines a Binder interface for a batch speech-recognition service with four calls, and the Stub
 * and Proxy that carry those calls between processes. Each call takes a listener, and every call
 * except destroy also takes an optional Intent. A client gets a Proxy from asInterface. The Proxy
 * packs the arguments into a Parcel under the interface token and transacts with a numeric code.
 * On the service side, Stub.onTransact checks the token, unpacks the arguments in the same order
 * and calls the matching abstract method. Codes 1 to 4 map to init, start, destroy and getResult
 * on both sides, so the two sides must stay in step.
 */
package com.huawei.hiai.asr.batchrecognize;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBatchRecognizeService extends IInterface {
    /**
     * Unlike the other three calls, destroy sends no Intent, so its parcel holds only the
     * interface token and the listener binder.
     */
    void destroy(IBatchRecognizeListener listener) throws RemoteException;

    void getResult(Intent intent, IBatchRecognizeListener listener) throws RemoteException;

    void init(Intent intent, IBatchRecognizeListener listener) throws RemoteException;

    void start(Intent intent, IBatchRecognizeListener listener) throws RemoteException;

    /**
     * Service implementations extend this class; the constructor registers this object under the
     * descriptor so in-process lookups can find it.
     */
    abstract class Stub
            extends Binder
            implements IBatchRecognizeService {
        private static final String DESCRIPTOR = "com.huawei.hiai.asr.batchrecognize.IBatchRecognizeService";
        /**
         * Transaction codes shared by onTransact and Proxy; changing one value without the other
         * sends a call to the wrong method.
         */
        static final int TRANSACTION_destroy = 3;
        static final int TRANSACTION_getResult = 4;
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_start = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object itself when the binder lives in this
         * process, so no parceling happens. Otherwise it returns a Proxy that forwards each call
         * over the binder.
         */
        public static IBatchRecognizeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof IBatchRecognizeService))) {
                return (IBatchRecognizeService) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Each case first calls enforceInterface, which fails the call if the sender wrote a
         * different interface token, then reads fields in the exact order the Proxy wrote them.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For this one reserved code the stub skips dispatch and writes only its descriptor
            // string into the reply, answering a query for the interface it implements.
            if (code != 1598968902) {
                Intent intent;
                switch (code) {
                    default:
                        return super.onTransact(code, data, reply, flags);
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        // A leading int of 0 marks a null Intent; any other value means a parceled
                        // Intent follows, mirroring what Proxy.handle writes.
                        if (data.readInt() != 0) {
                            intent = Intent.CREATOR.createFromParcel(data);
                        } else {
                            intent = null;
                        }
                        // The listener arrives as a raw binder and is wrapped by asInterface, so a
                        // null binder yields a null listener.
                        getResult(intent, IBatchRecognizeListener.Stub.asInterface(data.readStrongBinder()));
                        // Writing no exception lets the caller's readException return normally.
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        destroy(IBatchRecognizeListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            intent = Intent.CREATOR.createFromParcel(data);
                        } else {
                            intent = null;
                        }
                        start(intent, IBatchRecognizeListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 1:
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            intent = Intent.CREATOR.createFromParcel(data);
                        } else {
                            intent = null;
                        }
                        init(intent, IBatchRecognizeListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                }
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * Client-side implementation that turns each interface call into one synchronous transact
         * on the remote binder.
         */
        private static class Proxy implements IBatchRecognizeService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.hiai.asr.batchrecognize.IBatchRecognizeService";
            }

            public void destroy(IBatchRecognizeListener listener) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken("com.huawei.hiai.asr.batchrecognize.IBatchRecognizeService");
                    IBinder iBinder = null;
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    localParcel1.writeStrongBinder(iBinder);
                    // Flags 0 makes this a blocking two-way call; readException then rethrows any
                    // exception the service recorded in the reply.
                    this.mRemote.transact(3, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    // Both parcels are recycled in finally so they return to the pool even when
                    // transact or readException throws.
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            /**
             * Shared by init, start and getResult, which differ only in the code passed. It writes
             * the token, then either a 1 followed by the Intent or a lone 0 for null, then the
             * listener binder, the same order onTransact reads them back.
             */
            private void handle(Intent intent, IBatchRecognizeListener listener, int code) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken("com.huawei.hiai.asr.batchrecognize.IBatchRecognizeService");
                    if (intent != null) {
                        localParcel1.writeInt(1);
                        intent.writeToParcel(localParcel1, 0);
                    } else {
                        localParcel1.writeInt(0);
                    }
                    IBinder iBinder = null;
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    localParcel1.writeStrongBinder(iBinder);
                    this.mRemote.transact(code, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    return;
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            public void getResult(Intent intent, IBatchRecognizeListener listener) throws RemoteException {
                handle(intent, listener, 4);
            }

            public void init(Intent intent, IBatchRecognizeListener listener)
                    throws RemoteException
            {
                handle(intent, listener, 1);
            }

            public void start(Intent intent, IBatchRecognizeListener listener) throws RemoteException {
                handle(intent, listener, 2);
            }
        }
    }
}
