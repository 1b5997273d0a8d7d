// Stand-in of the AIDL support library's stub base: the service side of a binder interface.
package com.google.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Base of generated stubs: checks the interface token and hands the call to the subclass. */
public abstract class BaseStub extends Binder implements IInterface {

  protected BaseStub(String descriptor) {
    attachInterface(this, descriptor);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    // Throws SecurityException when data was written for another interface.
    data.enforceInterface(getInterfaceDescriptor());
    return dispatchTransaction(code, data, reply, flags);
  }

  /** Reads the call's arguments, runs it and writes the reply; false for an unknown code. */
  protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException;
}
