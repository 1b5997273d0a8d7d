/*
 * Registers a forwarding binder for the bind intent on the shadow application before the client
 * binds, and idles the main looper because the connection reaches the client there. The calls then
 * run as one caller; maps should report READY with its two files, and voices UNKNOWN with none.
 */
package com.google.ar.core.services.downloads;

import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.ar.core.services.downloads.aidl.CallerInfo;
import com.google.ar.core.services.downloads.aidl.PrepareRequest;
import com.google.ar.core.services.downloads.aidl.PrepareResponse;
import com.google.ar.core.services.downloads.aidl.SuperpackInfo;
import com.google.ar.core.services.downloads.client.DataDownloadServiceClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Binds DataDownloadServiceClient to the stand-in service, which serves a folder made here with
 * superpack "maps" (two files) and without "voices", and prints what the calls return.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsExample {

  @Test
  public void run() throws Exception {
    File folder = Files.createTempDirectory("superpacks").toFile();
    File maps = new File(folder, "maps");
    maps.mkdir();
    Files.writeString(new File(maps, "roads.bin").toPath(), "roads");
    Files.writeString(new File(maps, "labels.bin").toPath(), "labels");

    Application app = RuntimeEnvironment.getApplication();
    Intent intent =
        new Intent(app, DataDownloadService.class)
            .putExtra(DataDownloadService.EXTRA_FOLDER, folder.getPath());
    IBinder service =
        Robolectric.buildService(DataDownloadService.class, intent).create().get().onBind(intent);
    // Hand the client a binder that only passes transactions on, as one from another process
    // does, so that the calls go through the Proxy and every value crosses as Parcels.
    IBinder remote =
        new Binder() {
          @Override
          protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
              throws RemoteException {
            return service.transact(code, data, reply, flags);
          }
        };
    shadowOf(app)
        .setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), remote);
    DataDownloadServiceClient client = new DataDownloadServiceClient(app);
    System.out.println("bindService: " + client.bindService(intent));
    shadowOf(Looper.getMainLooper()).idle();

    CallerInfo caller = CallerInfo.create("com.example.app", "com.example.app.MapView");
    System.out.println("superpacks in " + folder);
    for (PrepareResponse response :
        client.prepareDeferred(
            caller, asList(PrepareRequest.create("maps", 1), PrepareRequest.create("voices", 1)))) {
      System.out.println("prepareDeferred: " + response);
    }
    for (SuperpackInfo info : client.openPacks(caller, asList("maps", "voices"))) {
      System.out.println("openPacks: " + info);
    }
    client.closePacks(caller, asList("maps"));
    System.out.println("closePacks: sent for maps");
    client.unbindService();
  }
}
