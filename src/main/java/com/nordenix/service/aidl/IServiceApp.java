/*
 * Binder interface with one call that sends a String and gets a String back, possibly across
 * processes. Stub is the receiving side: onTransact unpacks the argument, runs call and writes the
 * result. asInterface returns the local object when one was registered for the descriptor, or else
 * a Proxy that wraps the IBinder. The Proxy writes the token and argument, transacts, then reads
 * the exception header and result in the order onTransact wrote them.
 */
package com.nordenix.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceApp extends IInterface {

    String call(String api) throws RemoteException;

    abstract class Stub extends Binder implements IServiceApp {
        /**
         * Both sides must use this same token, since enforceInterface checks it against what
         * writeInterfaceToken wrote.
         */
        private static final String DESCRIPTOR = "com.nordenix.storage.manager.aidl.ServiceApp";

        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;


        public Stub() {
            // Registering here lets queryLocalInterface find this object, so same-process callers
            // skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IServiceApp asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IServiceApp))) {
                return ((IServiceApp) iin);
            }
            return new IServiceApp.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without calling call.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_call: {
                    data.enforceInterface(DESCRIPTOR);
                    String call = call(data.readString());
                    // The no-exception header must come before the result, because the Proxy's
                    // readException reads it first.
                    reply.writeNoException();
                    reply.writeString(call);
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IServiceApp {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String call(String api) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(api);
                    // Flags 0 make this a synchronous call that blocks until the reply is filled.
                    remote.transact(TRANSACTION_call, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote instead of reading its header as
                    // the result.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
