/*
 * Binder interface for a broker that hands out service binders and registers authentication
 * listeners, each identified by package and class name. Stub unpacks incoming calls in onTransact
 * and forwards them to its subclass; Proxy packs calls made on this side and sends them to the
 * remote binder. registerListener ships the listener as a binder, which the receiving Stub turns
 * back into an AuthenticationListener through that interface's asInterface, so callbacks travel
 * the other way over their own binder. Each Proxy call writes the interface token, then the
 * strings in the order the Stub reads them.
 */
package ocs.base.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServiceBroker extends IInterface {

    IBinder getService(String pkgName, String className) throws RemoteException;

    void registerListener(String pkgName, String className, AuthenticationListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ServiceBroker {
        private static final String DESCRIPTOR = "com.coloros.ocs.base.IServiceBroker";
        /**
         * Codes run in reverse of declaration order: registerListener is the first call code and
         * getService the second, and the peer must use the same numbers.
         */
        public static final int TRANSACTION_getService = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, "com.coloros.ocs.base.IServiceBroker");
        }

        public static ServiceBroker getDefaultImpl() {
            return ServiceBroker.Stub.Proxy.sDefaultImpl;
        }

        /**
         * A null binder gives null; a same-process broker is returned directly, otherwise calls go
         * through a new Proxy.
         */
        public static ServiceBroker asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface("com.coloros.ocs.base.IServiceBroker");
                return (iInterface != null && iInterface instanceof ServiceBroker) ? (ServiceBroker) iInterface : new ServiceBroker.Stub.Proxy(obj);
            }
        }

        /**
         * Sets the shared fallback only once; null or a repeat call returns false.
         */
        public static boolean setDefaultImpl(ServiceBroker impl) {
            if (ServiceBroker.Stub.Proxy.sDefaultImpl != null || impl == null) {
                return false;
            } else {
                ServiceBroker.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.coloros.ocs.base.IServiceBroker");
                    return true;
                case TRANSACTION_registerListener:
                    data.enforceInterface("com.coloros.ocs.base.IServiceBroker");
                    // Reads the two strings in the order the Proxy wrote them, then wraps the
                    // strong binder as a listener, which is null when a null binder was sent.
                    registerListener(data.readString(), data.readString(), ocs.base.ipc.AuthenticationListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getService:
                    data.enforceInterface("com.coloros.ocs.base.IServiceBroker");
                    // The result binder is written after the no-exception header, the order
                    // Proxy.getService reads it back.
                    IBinder _result = getService(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ServiceBroker {
            public static ServiceBroker sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.coloros.ocs.base.IServiceBroker";
            }

            @Override
            public IBinder getService(String pkgName, String className) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken("com.coloros.ocs.base.IServiceBroker");
                    _data.writeString(pkgName);
                    _data.writeString(className);
                    // If the remote did not handle the call and a fallback exists, the fallback
                    // answers locally and the reply Parcel is ignored; the finally block still
                    // recycles both Parcels.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getService, _data, _reply, 0) && ServiceBroker.Stub.getDefaultImpl() != null) {
                        _result = ServiceBroker.Stub.getDefaultImpl().getService(pkgName, className);
                        return _result;
                    }

                    _reply.readException();
                    // Reads the returned binder only after readException, since the Stub writes
                    // the header first.
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void registerListener(String pkgName, String className, AuthenticationListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.coloros.ocs.base.IServiceBroker");
                    _data.writeString(pkgName);
                    _data.writeString(className);
                    // A null listener is sent as a null binder rather than failing.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_registerListener, _data, _reply, 0) && ServiceBroker.Stub.getDefaultImpl() != null) {
                        ServiceBroker.Stub.getDefaultImpl().registerListener(pkgName, className, listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    
    /**
     * No-op broker: getService returns null and registration does nothing.
     */
    class DefaultImpl implements ServiceBroker {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IBinder getService(String pkgName, String className) throws RemoteException {
            return null;
        }

        @Override
        public void registerListener(String pkgName, String className, AuthenticationListener listener) throws RemoteException {

        }
    }
}
