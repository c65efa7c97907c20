/*
 * Defines a Binder IPC contract for a service that hands out an ITranslationInterface for a given
 * mode string and later releases it. Stub runs on the service side: it unpacks each incoming
 * transaction, calls the concrete getInterface or releaseInterface, and writes the reply. Proxy
 * runs on the client side: it packs the descriptor token and the mode into a Parcel, sends it
 * through the remote IBinder, and reads the reply back. If a transaction is not handled and a
 * process-wide default implementation has been registered, the proxy calls that default instead.
 */
package com.huawei.hiai.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITranslationService extends IInterface {

    /**
     * ITranslationService default implementation.
     */
    class Default implements ITranslationService {
        @Override
        public ITranslationInterface getInterface(String translateMode) throws RemoteException {
            // The default implementation hands out no interface and has no binder, so callers must
            // handle null.
            return null;
        }

        @Override
        public void releaseInterface(String translateMode) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    ITranslationInterface getInterface(String translateMode) throws RemoteException;

    void releaseInterface(String translateMode) throws RemoteException;

    /**
     * ITranslationService stub class.
     */
    public static abstract class Stub extends Binder implements ITranslationService {

        /**
         * Written as the interface token by the proxy and checked by enforceInterface in
         * onTransact, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.translation.ITranslationService";

        /**
         * These codes are the link between Proxy and onTransact; they must stay equal on both
         * sides.
         */
        static final int TRANSACTION_getInterface = 1;

        static final int TRANSACTION_releaseInterface = 2;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it in the
            // same process, so asInterface can return it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITranslationService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A caller in the same process gets the Stub object itself; any other binder is
            // wrapped in a Proxy that marshals each call.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof ITranslationService) {
                return (ITranslationService) iInterface;
            }
            return new Proxy(obj);
        }

        public static ITranslationService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ITranslationService impl) {
            // Only the first non-null implementation is kept; later calls, or a null argument,
            // leave it unchanged and return false.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ITranslationInterface iTranslationInterface;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers descriptor queries from the binder framework with this interface's
                    // name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getInterface:
                    // Rejects a parcel whose interface token does not match the descriptor before
                    // any arguments are read.
                    data.enforceInterface(DESCRIPTOR);
                    iTranslationInterface = getInterface(data.readString());
                    reply.writeNoException();
                    // A null result is sent as a null binder, which asInterface on the client
                    // turns back into null.
                    reply.writeStrongBinder(iTranslationInterface != null ? iTranslationInterface.asBinder() : null);
                    return true;
                case TRANSACTION_releaseInterface:
                    data.enforceInterface(DESCRIPTOR);
                    releaseInterface(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * ITranslationService proxy class.
         */
        private static class Proxy implements ITranslationService {
            /**
             * Shared by every proxy in the process; set only through Stub.setDefaultImpl.
             */
            public static ITranslationService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public ITranslationInterface getInterface(String translateMode) throws RemoteException {
                ITranslationInterface iTranslationInterface;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(translateMode);
                    // The default implementation is used only when transact returns false and a
                    // default exists; otherwise readException rethrows any exception sent by the
                    // service, and the binder is wrapped.
                    if (this.mRemote.transact(Stub.TRANSACTION_getInterface, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        iTranslationInterface = ITranslationInterface.Stub.asInterface(reply.readStrongBinder());
                    } else {
                        return Stub.getDefaultImpl().getInterface(translateMode);
                    }
                } finally {
                    // Runs on every exit, including the early return to the default
                    // implementation, so both parcels are always recycled.
                    reply.recycle();
                    data.recycle();
                }
                return iTranslationInterface;
            }

            @Override
            public void releaseInterface(String translateMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(translateMode);
                    // Same fallback rule as getInterface: the reply is read unless transact
                    // returned false and a default is registered.
                    if (this.mRemote.transact(Stub.TRANSACTION_releaseInterface, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().releaseInterface(translateMode);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
