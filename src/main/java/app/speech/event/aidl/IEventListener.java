/*
 * Defines a Binder interface for one event callback that carries a name, an address string, a byte
 * body, an offset and a length between processes. Stub.asInterface hands back the local object
 * when the binder lives in this process and otherwise wraps it in a Proxy. The Proxy writes the
 * descriptor token and the arguments into a Parcel and transacts. On the receiving side,
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls onEvent.
 * The stub then returns the body array in the reply, so bytes the receiver changes come back to
 * the caller.
 */
package app.speech.event.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEventListener extends IInterface {
    void onEvent(String name, String address, byte[] body, int offset, int length) throws RemoteException;

    static abstract class Stub extends Binder implements IEventListener {
        /**
         * Both sides must use the identical value, because the proxy writes it as the interface
         * token and the stub's enforceInterface checks it.
         */
        private static final String DESCRIPTOR = "com.baidu.speech.aidl.EventListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IEventListener asInterface(IBinder obj){
            if((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from this process is used directly, which skips parcelling.
            if (((iin!=null)&&(iin instanceof IEventListener))) {
                return ((IEventListener)iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder(){
            return this;
        }

        /**
         * The proxy and the stub share this transaction code, so changing it on one side alone
         * breaks dispatch.
         */
        public static final int TRANSACTION_onEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_onEvent: {
                    // Rejects a call whose interface token differs from DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // These reads follow exactly the write order in Proxy.onEvent; reordering
                    // either side misreads every later field.
                    String name = data.readString();
                    String address = data.readString();
                    byte[] body = data.createByteArray();
                    int offset = data.readInt();
                    int length = data.readInt();
                    this.onEvent(name, address, body, offset, length);
                    reply.writeNoException();
                    reply.writeByteArray(body);
                    return true;
                }

            }
            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IEventListener {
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
            public void onEvent(String name, String address, byte[] body, int offset, int length) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeString(address);
                    data.writeByteArray(body);
                    data.writeInt(offset);
                    data.writeInt(length);
                    // Flags 0 make this a blocking call that waits for the stub's reply.
                    remote.transact(Stub.TRANSACTION_onEvent, data, reply, 0);
                    reply.readException();
                    // Copies the returned bytes into body in place; a null body is not read back,
                    // and a body of another length than the array the stub wrote back fails.
                    if (body != null) {
                        reply.readByteArray(body);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
