// Stand-in of the AIDL support library's proxy base: sends calls to a remote binder as Parcels.
package com.google.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Base of generated proxies: writes the interface token and makes the transactions. */
public class BaseProxy implements IInterface {
  private final IBinder remote;
  private final String descriptor;

  protected BaseProxy(IBinder remote, String descriptor) {
    this.remote = remote;
    this.descriptor = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }

  /** Returns a new data parcel that starts with the interface token. */
  protected Parcel obtainAndWriteInterfaceToken() {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(descriptor);
    return data;
  }

  /**
   * Sends data and recycles it, rethrows an exception that the service wrote, and returns the
   * reply positioned after the exception marker; the caller recycles it.
   */
  protected Parcel transactAndReadException(int code, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    remote.transact(code, data, reply, 0);
    data.recycle();
    reply.readException();
    return reply;
  }

  /** Sends data one-way (no reply) and recycles it. */
  protected void transactOneway(int code, Parcel data) throws RemoteException {
    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
    data.recycle();
  }
}
