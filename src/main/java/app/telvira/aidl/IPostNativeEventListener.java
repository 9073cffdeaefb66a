/*
 * Binder contract for delivering an RNEvent across processes through a single call, onPostEvent.
 * Stub runs in the receiving process and unpacks each transaction into an onPostEvent call, while
 * Proxy packs calls on the sending side. asInterface chooses between the local object and a Proxy.
 * The event travels as an int flag, 1 for present and 0 for null, followed by its parcel data.
 * Proxy calls are synchronous and fall back to a process-wide default implementation only when
 * transact reports the call as unhandled.
 */
package app.telvira.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.qualador.jdx.jdx_common.rn.RNEvent;

public interface IPostNativeEventListener extends IInterface {
  void onPostEvent(RNEvent event) throws RemoteException;
  
  public static abstract class Stub extends Binder implements IPostNativeEventListener {
    /**
     * Written by Proxy as the interface token and enforced by Stub, so both processes must use the
     * same string.
     */
    private static final String DESCRIPTOR = "com.jidaxia.aidl.IPostNativeEventListener";
    
    public static final int TRANSACTION_postEvent = 1;
    
    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }
    
    public static IPostNativeEventListener asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      // In the same process this returns the Stub itself, so calls run directly with no parceling;
      // otherwise each call wraps the binder in a new Proxy.
      IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
      return (iInterface instanceof IPostNativeEventListener) ? (IPostNativeEventListener)iInterface : new Proxy(binder);
    }
    
    public static IPostNativeEventListener getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
    
    /**
     * Only the first non-null implementation is stored, and null returns false. Once a default
     * exists, any further call throws, even with null.
     */
    public static boolean setDefaultImpl(IPostNativeEventListener impl) {
      if (Proxy.sDefaultImpl == null) {
        if (impl != null) {
          Proxy.sDefaultImpl = impl;
          return true;
        } 
        return false;
      } 
      throw new IllegalStateException("setDefaultImpl() called twice");
    }
    
    @Override
    public IBinder asBinder() {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code != TRANSACTION_postEvent) {
        // 1598968902 is the interface descriptor query
        if (code != IBinder.INTERFACE_TRANSACTION)
          return super.onTransact(code, data, reply, flags); 
        reply.writeString(DESCRIPTOR);
        return true;
      } 
      data.enforceInterface(DESCRIPTOR);
      // The flag tells whether an RNEvent follows; a flag of 0 passes null to onPostEvent.
      onPostEvent(data.readInt() != 0 ? RNEvent.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      return true;
    }
    
    public static class Proxy implements IPostNativeEventListener {
      public static IPostNativeEventListener sDefaultImpl;
      
      private IBinder mRemote;
      
      public Proxy(IBinder remote) {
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
      public void onPostEvent(RNEvent event) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (event != null) {
            data.writeInt(1);
            event.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          // Flags of 0 make this a two-way call that waits for the remote onTransact to finish.
          boolean handled = this.mRemote.transact(TRANSACTION_postEvent, data, reply, 0);
          if (!handled && IPostNativeEventListener.Stub.getDefaultImpl() != null) {
            IPostNativeEventListener.Stub.getDefaultImpl().onPostEvent(event);
            return;
          } 
          // Rethrows any exception that the remote side wrote into the reply, or returns normally
          // after writeNoException.
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }
  
  /**
   * A no-op implementation with no binder, which can be passed to setDefaultImpl.
   */
  class DefaultImpl implements IPostNativeEventListener {
    @Override
    public IBinder asBinder() {
      return null;
    }
    
    @Override
    public void onPostEvent(RNEvent event) throws RemoteException {}
  }
}
