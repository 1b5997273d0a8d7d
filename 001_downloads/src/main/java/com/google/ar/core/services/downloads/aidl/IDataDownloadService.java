/*
 * Defines a binder interface for three download-service calls and the code that carries them
 * across processes. Callers get an IDataDownloadService from asInterface, which returns the local
 * implementation in the same process or a Proxy otherwise. Each Proxy method writes the interface
 * token, the CallerInfo and then the list argument into a Parcel and sends it under a fixed
 * transaction code. On the service side, dispatchTransaction matches that code, reads the
 * arguments back in the same order, calls the abstract method and writes its result into the
 * reply.
 */
package com.google.ar.core.services.downloads.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.aidl.BaseProxy;
import com.google.aidl.BaseStub;
import com.google.aidl.Codecs;

import java.util.ArrayList;
import java.util.List;

/** Service that provides client apps with access to the downloaded data on demand. */
public interface IDataDownloadService extends IInterface {
  // Trigger download of the data which is not scheduled for download yet (if any).
  // Returns PrepareResponse for each pack requested.
  public List<PrepareResponse> prepareDeferred(CallerInfo callerInfo, List<PrepareRequest> prepareRequests)
      throws RemoteException;

  // Open downloaded data for sharing with external processes.
  // Returns SuperpackInfo for each of the superpacks requested.
  public List<SuperpackInfo> openPacks(CallerInfo callerInfo, List<String> superpackNames) throws RemoteException;

  // Close shared downloaded data.
  public void closePacks(CallerInfo callerInfo, List<String> superpackNames) throws RemoteException;

  /** Base stub implementation of IDataDownloadService. */
  abstract class Stub extends BaseStub implements IDataDownloadService {
    /**
     * Both sides depend on this string: the proxy sends it as the interface token, and asInterface
     * uses it to look up a local implementation, so both ends must carry the same value.
     */
    private static final String DESCRIPTOR =
        "com.google.ar.core.services.downloads.aidl.IDataDownloadService";

    // Call identifiers. Must be in [1, 0xffffff].
    static final int TRANSACTION_prepareDeferred = IBinder.FIRST_CALL_TRANSACTION;

    /**
     * prepareDeferred takes FIRST_CALL_TRANSACTION and the other two calls take the next two
     * codes; proxy and stub share these constants, so renumbering one call changes the code on
     * both ends at once.
     */
    static final int TRANSACTION_openPacks = IBinder.FIRST_CALL_TRANSACTION + 1;

    static final int TRANSACTION_closePacks = IBinder.FIRST_CALL_TRANSACTION + 2;

    public static class Proxy extends BaseProxy implements IDataDownloadService {

      Proxy(IBinder remote) {
        super(remote, DESCRIPTOR);
      }

      @Override
      public List<PrepareResponse> prepareDeferred(
          CallerInfo callerInfo, List<PrepareRequest> prepareRequests) throws RemoteException {
        // Arguments go onto the wire as token, then CallerInfo, then the request list;
        // dispatchTransaction reads CallerInfo and the list back in this same order.
        Parcel data = obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(data, callerInfo);
        data.writeTypedList(prepareRequests);
        Parcel reply = transactAndReadException(TRANSACTION_prepareDeferred, data);
        // The reply holds the list the service wrote with writeTypedList, rebuilt here with the
        // PrepareResponse creator; the reply is recycled only after the list has been read out of
        // it.
        ArrayList<PrepareResponse> result =
            reply.createTypedArrayList(PrepareResponse.CREATOR);
        reply.recycle();
        return result;
      }

      @Override
      public List<SuperpackInfo> openPacks(CallerInfo callerInfo, List<String> superpackNames)
          throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(data, callerInfo);
        data.writeStringList(superpackNames);
        Parcel reply = transactAndReadException(TRANSACTION_openPacks, data);
        ArrayList<SuperpackInfo> result = reply.createTypedArrayList(SuperpackInfo.CREATOR);
        reply.recycle();
        return result;
      }

      @Override
      public void closePacks(CallerInfo callerInfo, List<String> superpackNames)
          throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(data, callerInfo);
        data.writeStringList(superpackNames);
        // closePacks reads no reply, which matches the stub branch below that writes nothing into
        // the reply.
        transactOneway(TRANSACTION_closePacks, data);
      }
    }

    public Stub() {
      super(DESCRIPTOR);
    }

    /**
     * A null binder yields null, and a binder from this process that already implements the
     * interface is returned as is, with no parcelling; any other binder is wrapped in a new Proxy.
     */
    public static IDataDownloadService asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
      if (iface instanceof IDataDownloadService) {
        return (IDataDownloadService) iface;
      }
      return new Proxy(binder);
    }

    @Override
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case TRANSACTION_prepareDeferred:
          {
            CallerInfo callerInfo = Codecs.createParcelable(data, CallerInfo.CREATOR);
            List<PrepareRequest> prepareRequests =
                data.createTypedArrayList(PrepareRequest.CREATOR);
            List<PrepareResponse> response = prepareDeferred(callerInfo, prepareRequests);
            // If prepareDeferred throws, these writes are skipped and the exception leaves
            // dispatchTransaction.
            reply.writeNoException();
            reply.writeTypedList(response);
            return true;
          }
        case TRANSACTION_openPacks:
          {
            CallerInfo callerInfo = Codecs.createParcelable(data, CallerInfo.CREATOR);
            List<String> superpackNames = data.createStringArrayList();
            List<SuperpackInfo> response = openPacks(callerInfo, superpackNames);
            reply.writeNoException();
            reply.writeTypedList(response);
            return true;
          }
        case TRANSACTION_closePacks:
          {
            CallerInfo callerInfo = Codecs.createParcelable(data, CallerInfo.CREATOR);
            List<String> superpackNames = data.createStringArrayList();
            closePacks(callerInfo, superpackNames);
            return true;
          }
      }
      // Codes not listed here return false, so dispatchTransaction claims no transaction it does
      // not know.
      return false;
    }
  }
}
