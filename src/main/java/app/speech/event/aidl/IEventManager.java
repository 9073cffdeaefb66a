/*
 * Defines a Binder interface through which a caller sends events to another process and registers
 * or unregisters IEventListener callbacks there. Stub.asInterface returns the local object for a
 * same-process binder and a Proxy otherwise. Each Proxy method writes the descriptor token and its
 * arguments into a Parcel, makes a blocking transaction and rethrows any exception the remote side
 * reported. Stub.onTransact checks the token, reads the arguments in the same order and calls the
 * matching method. sendEvent treats its body as both input and output, since the stub writes the
 * array back into the reply after the call.
 */
package app.speech.event.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IEventManager
 */
public interface IEventManager extends IInterface {
    void sendEvent(String name, String address, byte[] data, int offset, int length) throws RemoteException;

    void unregisterListener(IEventListener listener) throws RemoteException;

    void registerListener(IEventListener listener) throws RemoteException;

    static abstract class Stub extends Binder implements IEventManager {
        /**
         * Both sides must agree on this interface token; enforceInterface in onTransact rejects
         * calls that carry any other value.
         */
        private static final String DESCRIPTOR = "com.baidu.speech.aidl.EventManager";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IEventManager asInterface(IBinder obj){
            if((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from this process is returned as it is, so calls skip parcelling.
            if (((iin!=null)&&(iin instanceof IEventManager))) {
                return ((IEventManager)iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder(){
            return this;
        }

        /**
         * The codes are fixed offsets from FIRST_CALL_TRANSACTION and must match on proxy and
         * stub. They follow their own order, not the order in which the methods are declared.
         */
        public static final int TRANSACTION_sendEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_unregisterListener = (IBinder.FIRST_CALL_TRANSACTION + 2);


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_sendEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // These argument reads mirror the writes in Proxy.sendEvent field for field.
                    String name = data.readString();
                    String address = data.readString();
                    byte[] body = data.createByteArray();
                    int offset = data.readInt();
                    int length = data.readInt();
                    this.sendEvent(name, address, body, offset, length);
                    reply.writeNoException();
                    // Sends the body back, including any changes sendEvent made to it; the proxy
                    // copies it into the caller's array.
                    reply.writeByteArray(body);

                    return true;
                }

                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener binder is wrapped again here, so a listener from another
                    // process arrives as a Proxy whose onEvent calls travel back to it. A null
                    // binder gives a null listener.
                    IEventListener listener = IEventListener.Stub.asInterface(data.readStrongBinder());
                    this.registerListener(listener);
                    reply.writeNoException();
                    return true;
                }


                case TRANSACTION_unregisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Each call on a remote binder yields a fresh Proxy, so this listener is a
                    // different object from the one passed at registration; compare their asBinder
                    // values to match the two.
                    IEventListener listener = IEventListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterListener(listener);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IEventManager {
            private IBinder remote;
            public Proxy(IBinder obj){
                remote = obj;
            }

            @Override public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void sendEvent(String name, String address, byte[] body, int offset, int length) throws RemoteException {
                // Both parcels come from a shared pool and are recycled in the finally block, even
                // when the transaction throws.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeString(address);
                    data.writeByteArray(body);
                    data.writeInt(offset);
                    data.writeInt(length);
                    // Blocks until the stub has run sendEvent and sent its reply.
                    remote.transact(Stub.TRANSACTION_sendEvent, data, reply, 0);
                    reply.readException();
                    // Overwrites the caller's body with the returned bytes; a null body is not
                    // read back, and a differently sized array can make this read fail.
                    if (body != null) {
                        reply.readByteArray(body);
                    }

                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerListener(IEventListener listener) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the listener's binder crosses the process boundary, and a null listener
                    // is sent as a null binder.
                    data.writeStrongBinder((listener != null)?(listener.asBinder()):(null));
                    remote.transact(Stub.TRANSACTION_registerListener, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterListener(IEventListener listener) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((listener != null)?(listener.asBinder()):(null));
                    remote.transact(Stub.TRANSACTION_unregisterListener, data, reply, 0);
                    // Rethrows any exception the remote unregisterListener reported; the finally
                    // block still recycles both parcels afterwards.
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
