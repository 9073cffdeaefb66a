/*
 * Defines a Binder interface with one call, createEventManager, which passes a string to another
 * process and gets back an IEventManager. The Proxy sends the descriptor token and the string,
 * blocks for the reply and turns the returned binder into an IEventManager through
 * IEventManager.Stub.asInterface. Stub.onTransact checks the token, calls createEventManager and
 * writes the result's binder, or null, into the reply.
 */
package app.speech.event.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEventManagerFactory extends android.os.IInterface {
    static abstract class Stub extends Binder implements IEventManagerFactory {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * It is declared after the constructor that uses it; this works because a static final
         * String initialised with a literal is a compile-time constant.
         */
        private static final String DESCRIPTOR = "com.baidu.speech.aidl.EventManagerFactory";

        public static IEventManagerFactory asInterface(IBinder obj) {
            if ((obj == null)) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A factory in the same process is returned directly instead of through a Proxy.
            if (((iin != null) && (iin instanceof IEventManagerFactory))) {
                return ((IEventManagerFactory) iin);
            }
            return new Proxy(obj);
        }


        @Override
        public IBinder asBinder() {
            return this;
        }

        public static final int TRANSACTION_createEventManager = (IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_createEventManager: {
                    data.enforceInterface(DESCRIPTOR);
                    String args = data.readString();
                    final IEventManager ret = this.createEventManager(args);
                    reply.writeNoException();
                    // A null result is sent as a null binder, and the proxy turns that back into
                    // null.
                    reply.writeStrongBinder((((ret != null)) ? (ret.asBinder()) : (null)));
                    return true;
                }

            }
            return super.onTransact(code, data, reply, flags);
        }


        public static class Proxy implements IEventManagerFactory {

            private IBinder remote;

            public Proxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IEventManager createEventManager(String args) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                // It is assigned inside try so the reply can be read before the finally block
                // recycles the parcels, and the returned object keeps no hold on them.
                final IEventManager ret;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(args);
                    remote.transact(Stub.TRANSACTION_createEventManager, data, reply, 0);
                    reply.readException();
                    // Gives back the local IEventManager when the manager lives in this process, a
                    // Proxy when it lives elsewhere, and null for a null binder.
                    ret = IEventManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }

        }

    }

    IEventManager createEventManager(String args) throws RemoteException;
}
