/*
 * Binds to the download service through a Context and forwards the three calls to the binder
 * interface once connected. bindService passes this object as the ServiceConnection, so the system
 * later calls onServiceConnected. That callback stores the interface that prepareDeferred,
 * openPacks and closePacks use, and onServiceDisconnected clears it.
 */
package com.google.ar.core.services.downloads.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.ar.core.services.downloads.aidl.CallerInfo;
import com.google.ar.core.services.downloads.aidl.IDataDownloadService;
import com.google.ar.core.services.downloads.aidl.PrepareRequest;
import com.google.ar.core.services.downloads.aidl.PrepareResponse;
import com.google.ar.core.services.downloads.aidl.SuperpackInfo;

import java.util.List;

/** Convenience class for binding to the data download service and accessing it. */
public class DataDownloadServiceClient implements ServiceConnection {
  private static final String TAG = "DownloadClient";

  private final Context context;
  /**
   * Null until onServiceConnected runs, and null again after onServiceDisconnected. The forwarding
   * methods dereference it directly, so calling them while it is null throws NullPointerException.
   */
  private IDataDownloadService service;

  public DataDownloadServiceClient(Context context) {
    this.context = context;
  }

  @Override
  public void onServiceConnected(ComponentName className, IBinder binder) {
    service = IDataDownloadService.Stub.asInterface(binder);
  }

  @Override
  public void onServiceDisconnected(ComponentName className) {
    service = null;
  }

  public List<PrepareResponse> prepareDeferred(
      CallerInfo callerInfo, List<PrepareRequest> prepareRequests) throws RemoteException {
    return service.prepareDeferred(callerInfo, prepareRequests);
  }

  public List<SuperpackInfo> openPacks(CallerInfo callerInfo, List<String> names)
      throws RemoteException {
    return service.openPacks(callerInfo, names);
  }

  public void closePacks(CallerInfo callerInfo, List<String> names) throws RemoteException {
    service.closePacks(callerInfo, names);
  }

  public boolean bindService(Intent intent) {
    // BIND_AUTO_CREATE starts the service if it is not running. The return value only says whether
    // binding was started; the interface itself arrives later through onServiceConnected.
    return context.bindService(intent, this, Context.BIND_AUTO_CREATE);
  }

  public void unbindService() {
    context.unbindService(this);
  }
}
