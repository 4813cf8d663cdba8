/*
 * Defines a two-method binder interface together with its marshalling. A caller gets an instance
 * from Stub.asInterface; for a service in another process, Proxy writes the interface token and
 * the arguments into a Parcel and transacts with a numbered code. Stub.onTransact checks the
 * token, reads the arguments in the same order and calls the service's own implementation. Both
 * calls are blocking two-way calls, and reply.readException rethrows on the caller's side any
 * exception that was written into the reply.
 */
package com.quanorio.tougu.stock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What SyncService offers to the app through its binder: fetch the user's stock groups (and, when
 * syncStock, their stocks), or the stocks of one group. Written as the AIDL tool writes such an
 * interface: Stub is the service's side, Stub.asInterface gives the caller's side.
 */
public interface ISyncStocksInterface extends IInterface {

    void syncGroups(String userId, boolean syncStock) throws RemoteException;

    void syncGroupLists(String userId, long id) throws RemoteException;

    abstract class Stub extends Binder implements ISyncStocksInterface {

        /**
         * Must be identical on both sides: enforceInterface rejects a parcel carrying another
         * token, and asInterface looks up the local object by it.
         */
        private static final String DESCRIPTOR = "com.quanorio.tougu.stock.ISyncStocksInterface";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION, and Proxy and onTransact must agree on them;
         * reordering the constants on one side only would dispatch calls to the wrong method.
         */
        static final int TRANSACTION_syncGroups = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_syncGroupLists = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Attaching under DESCRIPTOR is what lets queryLocalInterface hand this object
            // straight back to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when in the same process, else a proxy that calls across. */
        public static ISyncStocksInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns the attached Stub only when obj lives in this process; a remote binder
            // yields null, and a Proxy is built for it instead.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISyncStocksInterface) {
                return (ISyncStocksInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's query for the name of the interface this binder
                // implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_syncGroups:
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int: Proxy writes 1 or 0, and any non-zero value
                    // reads as true.
                    syncGroups(data.readString(), data.readInt() != 0);
                    // Proxy's readException expects this marker first in the reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_syncGroupLists:
                    data.enforceInterface(DESCRIPTOR);
                    syncGroupLists(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not handled here go to Binder, which deals with the system-defined
                    // ones and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISyncStocksInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void syncGroups(String userId, boolean syncStock) throws RemoteException {
                // Parcels come from a pool; the finally block recycles both even when transact
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userId);
                    // Written in the order onTransact reads them (token, userId, flag), and the
                    // zero flags make transact wait for the reply.
                    data.writeInt(syncStock ? 1 : 0);
                    remote.transact(TRANSACTION_syncGroups, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void syncGroupLists(String userId, long id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userId);
                    data.writeLong(id);
                    remote.transact(TRANSACTION_syncGroupLists, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
