/*
 * Binder contract through which a client emits ReactNativeEmitterEvent objects and registers or
 * unregisters IPostNativeEventListener callbacks in another process. Stub decodes transactions on
 * the serving side and Proxy encodes them on the client side, with asInterface choosing between a
 * local object and a Proxy. Listeners travel as binders and are rebuilt with
 * IPostNativeEventListener.Stub.asInterface, which gives the server an object it can call
 * onPostEvent on. emitEvent is one-way and never waits, while register and unregister block until
 * a reply arrives.
 */
package app.telvira.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.qualador.jdx.jdx_common.rn.ReactNativeEmitterEvent;

public interface IRNEventManager extends IInterface {
  void emitEvent(ReactNativeEmitterEvent event) throws RemoteException;
  
  void registerListener(IPostNativeEventListener listener) throws RemoteException;
  
  void unregisterListener(IPostNativeEventListener listener) throws RemoteException;
  
  public static abstract class Stub extends Binder implements IRNEventManager {
    /**
     * The token written by every Proxy call and enforced by Stub; both sides must agree on it.
     */
    private static final String DESCRIPTOR = "com.jidaxia.aidl.IRNEventManager";
    
    public static final int TRANSACTION_emitEvent = 1;
    
    /**
     * Codes are not in declaration order: register is 3 and unregister is 2, so sending 2 runs
     * unregisterListener. Stub and Proxy must keep the same values.
     */
    public static final int TRANSACTION_registerListener = 3;
    
    public static final int TRANSACTION_unregisterListener = 2;
    
    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }
    
    public static IRNEventManager asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
      return (iInterface instanceof IRNEventManager) ? (IRNEventManager)iInterface : new Proxy(binder);
    }
    
    public static IRNEventManager getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
    
    public static boolean setDefaultImpl(IRNEventManager impl) {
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
      // Codes are checked in turn as emit, unregister, register and then the descriptor query; any
      // other code goes to the Binder superclass.
      if (code != TRANSACTION_emitEvent) {
        if (code != TRANSACTION_unregisterListener) {
          if (code != TRANSACTION_registerListener) {
            // 1598968902 is the interface descriptor query
            if (code != IBinder.INTERFACE_TRANSACTION)
              return super.onTransact(code, data, reply, flags); 
            reply.writeString(DESCRIPTOR);
            return true;
          } 
          data.enforceInterface(DESCRIPTOR);
          // A listener from another process arrives as a new Proxy on each call. An implementation
          // that matches unregister against register must therefore compare asBinder() values
          // rather than listener objects. A null binder yields a null listener.
          IPostNativeEventListener iPostNativeEventListener = IPostNativeEventListener.Stub.asInterface(data.readStrongBinder());
          registerListener(iPostNativeEventListener);
          reply.writeNoException();
          return true;
        } 
        data.enforceInterface(DESCRIPTOR);
        IPostNativeEventListener listenerToRemove = IPostNativeEventListener.Stub.asInterface(data.readStrongBinder());
        unregisterListener(listenerToRemove);
        reply.writeNoException();
        return true;
      } 
      // one-way call: no reply is written
      data.enforceInterface(DESCRIPTOR);
      // A flag of 0 passes a null event to emitEvent.
      emitEvent(data.readInt() != 0 ? ReactNativeEmitterEvent.CREATOR.createFromParcel(data) : null);
      return true;
    }
    
    public static class Proxy implements IRNEventManager {
      public static IRNEventManager sDefaultImpl;
      
      private IBinder mRemote;
      
      public Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      @Override
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      @Override
      public void emitEvent(ReactNativeEmitterEvent event) throws RemoteException {
        // A single parcel is enough because a one-way call has no reply.
        Parcel parcel = Parcel.obtain();
        try {
          parcel.writeInterfaceToken(DESCRIPTOR);
          if (event != null) {
            parcel.writeInt(1);
            event.writeToParcel(parcel, 0);
          } else {
            parcel.writeInt(0);
          } 
          // FLAG_ONEWAY returns without waiting for the server. Exceptions thrown by the server's
          // emitEvent therefore never reach this caller, and no readException follows.
          boolean handled = this.mRemote.transact(TRANSACTION_emitEvent, parcel, null, IBinder.FLAG_ONEWAY);
          // The default implementation runs only when transact returns false.
          if (!handled && IRNEventManager.Stub.getDefaultImpl() != null) {
            IRNEventManager.Stub.getDefaultImpl().emitEvent(event);
            return;
          } 
          return;
        } finally {
          parcel.recycle();
        } 
      }
      
      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }
      
      @Override
      public void registerListener(IPostNativeEventListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // A null listener is sent as a null binder and arrives at the server as null.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          boolean handled = this.mRemote.transact(TRANSACTION_registerListener, data, reply, 0);
          if (!handled && IRNEventManager.Stub.getDefaultImpl() != null) {
            IRNEventManager.Stub.getDefaultImpl().registerListener(listener);
            return;
          } 
          // Surfaces any exception the server wrote into the reply.
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void unregisterListener(IPostNativeEventListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          boolean handled = this.mRemote.transact(TRANSACTION_unregisterListener, data, reply, 0);
          if (!handled && IRNEventManager.Stub.getDefaultImpl() != null) {
            IRNEventManager.Stub.getDefaultImpl().unregisterListener(listener);
            return;
          } 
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
   * A no-op implementation whose methods ignore their arguments and whose asBinder returns null.
   */
  class DefaultImpl implements IRNEventManager {
    @Override
    public IBinder asBinder() {
      return null;
    }
    
    @Override
    public void emitEvent(ReactNativeEmitterEvent event) throws RemoteException {}
    
    @Override
    public void registerListener(IPostNativeEventListener listener) throws RemoteException {}
    
    @Override
    public void unregisterListener(IPostNativeEventListener listener) throws RemoteException {}
  }
}
