/*
 * Binder interface for receiving authentication results across processes: a capability object on
 * success or an int error code on failure. Stub is the receiving side; onTransact checks the
 * interface token, unpacks the Parcel and calls the subclass's onCapability or onFail. Proxy is
 * the sending side; it writes the same token and arguments, calls transact on the remote binder
 * and reads back any exception. asInterface returns the local object when the binder lives in this
 * process and a Proxy otherwise. Both sides must agree on the transaction codes and the argument
 * order.
 */
package ocs.base.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.coloros.ocs.base.common.CapabilityInfo;

public interface AuthenticationListener extends IInterface {

    void onCapability(CapabilityInfo capabilityInfo) throws RemoteException;

    void onFail(int error) throws RemoteException;

    abstract class Stub extends Binder implements AuthenticationListener {
        private static final String DESCRIPTOR = "com.coloros.ocs.base.IAuthenticationListener";
        /**
         * Transaction codes must match the peer's; onCapability is the first call code and onFail
         * the next.
         */
        public static final int TRANSACTION_onCapability = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_onFail = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, "com.coloros.ocs.base.IAuthenticationListener");
        }

        public static AuthenticationListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Returns null for a null binder; if queryLocalInterface finds a same-process listener it
         * is used directly, skipping Parcel marshalling.
         */
        public static AuthenticationListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface("com.coloros.ocs.base.IAuthenticationListener");
                return (iInterface != null && iInterface instanceof AuthenticationListener) ? (AuthenticationListener) iInterface : new Proxy(obj);
            }
        }

        /**
         * Installs a process-wide fallback at most once; a second call or a null argument returns
         * false and changes nothing.
         */
        public static boolean setDefaultImpl(AuthenticationListener impl) {
            if (Stub.Proxy.sDefaultImpl != null || impl == null) {
                return false;
            } else {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers descriptor queries with the interface name so callers can check what
                // this binder implements.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.coloros.ocs.base.IAuthenticationListener");
                    return true;
                case TRANSACTION_onCapability:
                    data.enforceInterface("com.coloros.ocs.base.IAuthenticationListener");
                    CapabilityInfo capabilityInfo;
                    // A leading int flags whether a CapabilityInfo follows: 0 means null, any
                    // other value means one is read from the remaining data, matching
                    // Proxy.onCapability.
                    if (data.readInt() != 0) {
                        capabilityInfo = CapabilityInfo.CREATOR.createFromParcel(data);
                    } else {
                        capabilityInfo = null;
                    }
                    onCapability(capabilityInfo);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    data.enforceInterface("com.coloros.ocs.base.IAuthenticationListener");
                    onFail(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements AuthenticationListener {
            /**
             * Shared fallback used when transact returns false; stays null until setDefaultImpl
             * succeeds.
             */
            public static AuthenticationListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.coloros.ocs.base.IAuthenticationListener";
            }

            @Override
            public void onCapability(CapabilityInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.coloros.ocs.base.IAuthenticationListener");
                    // Writes 1 then the parcelable, or 0 alone for null, so the Stub knows whether
                    // to read an object.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // transact returning false means the remote did not handle the call; then the
                    // default implementation, if set, runs locally and no reply is read.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onCapability, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCapability(info);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both Parcels come from a pool and are returned here, also when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFail(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.coloros.ocs.base.IAuthenticationListener");
                    _data.writeInt(error);
                    if (!this.mRemote.transact(Stub.TRANSACTION_onFail, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onFail(error);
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
     * No-op implementation with no binder, usable as the fallback passed to setDefaultImpl.
     */
    class DefaultImpl implements AuthenticationListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onCapability(CapabilityInfo info) throws RemoteException {

        }

        @Override
        public void onFail(int error) throws RemoteException {
        }
    }
}
