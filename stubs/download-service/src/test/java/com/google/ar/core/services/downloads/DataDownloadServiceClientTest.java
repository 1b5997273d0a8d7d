/*
 * bindClient makes a fresh folder and binding for each test. The service field keeps the service's
 * own binder so that a test can read opened directly, while the client's calls go through the
 * forwarding binder. b.bin is written before a.bin, so the expected a.bin, b.bin order tests the
 * service's sorting.
 */
package com.google.ar.core.services.downloads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.ar.core.services.downloads.aidl.CallerInfo;
import com.google.ar.core.services.downloads.aidl.PackInfo;
import com.google.ar.core.services.downloads.aidl.PrepareRequest;
import com.google.ar.core.services.downloads.aidl.PrepareResponse;
import com.google.ar.core.services.downloads.aidl.SuperpackInfo;
import com.google.ar.core.services.downloads.aidl.SuperpackState;
import com.google.ar.core.services.downloads.client.DataDownloadServiceClient;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The client's calls against the stand-in service, every value crossing the binder as Parcels. */
@RunWith(RobolectricTestRunner.class)
public class DataDownloadServiceClientTest {
  @Rule public TemporaryFolder temp = new TemporaryFolder();

  private final CallerInfo caller = CallerInfo.create("app.package", "app.package.Consumer");
  private final Application app = RuntimeEnvironment.getApplication();
  private DataDownloadService.DataDownloadBinder service;
  private DataDownloadServiceClient client;

  /** Superpack "maps" with files b.bin and a.bin is there; "voices" is not. */
  @Before
  public void bindClient() throws Exception {
    File maps = temp.newFolder("maps");
    Files.write(new File(maps, "b.bin").toPath(), new byte[] {2});
    Files.write(new File(maps, "a.bin").toPath(), new byte[] {1});
    Intent intent =
        new Intent(app, DataDownloadService.class)
            .putExtra(DataDownloadService.EXTRA_FOLDER, temp.getRoot().getPath());
    service =
        (DataDownloadService.DataDownloadBinder)
            Robolectric.buildService(DataDownloadService.class, intent).create().get()
                .onBind(intent);
    // Passes transactions on, as a binder from another process does; having no local interface,
    // it makes asInterface give a Proxy, so no value skips parceling.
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
    client = new DataDownloadServiceClient(app);
    assertTrue(client.bindService(intent));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static PackInfo pack(String file) {
    return PackInfo.create(
        file, file, Uri.parse("content://com.google.ar.core.services.downloads/maps/" + file));
  }

  @Test
  public void prepareDeferredAnswersEachSuperpack() throws Exception {
    assertEquals(
        asList(
            PrepareResponse.create("maps", SuperpackState.READY),
            PrepareResponse.create("voices", SuperpackState.UNKNOWN)),
        client.prepareDeferred(
            caller, asList(PrepareRequest.create("maps", 1), PrepareRequest.create("voices", 1))));
  }

  @Test
  public void openPacksGivesTheFilesOfEachSuperpack() throws Exception {
    assertEquals(
        asList(
            SuperpackInfo.create("maps", SuperpackState.READY, asList(pack("a.bin"), pack("b.bin"))),
            SuperpackInfo.create("voices", SuperpackState.UNKNOWN, Collections.emptyList())),
        client.openPacks(caller, asList("maps", "voices")));
  }

  @Test
  public void closePacksForgetsWhatTheCallerOpened() throws Exception {
    client.openPacks(caller, asList("maps"));
    assertEquals(Set.of("maps"), service.opened.get(caller));
    client.closePacks(caller, asList("maps"));
    // An empty set, not null: closePacks empties the caller's entry but keeps it in the map.
    assertEquals(Set.of(), service.opened.get(caller));
    client.unbindService();
    assertTrue(shadowOf(app).getUnboundServiceConnections().contains(client));
  }
}
