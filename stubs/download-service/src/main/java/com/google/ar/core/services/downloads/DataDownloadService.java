// Stand-in of the data download service, an app outside this project: it serves superpacks that
// are already in a local folder instead of downloading them.
package com.google.ar.core.services.downloads;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.google.ar.core.services.downloads.aidl.CallerInfo;
import com.google.ar.core.services.downloads.aidl.IDataDownloadService;
import com.google.ar.core.services.downloads.aidl.PackInfo;
import com.google.ar.core.services.downloads.aidl.PrepareRequest;
import com.google.ar.core.services.downloads.aidl.PrepareResponse;
import com.google.ar.core.services.downloads.aidl.SuperpackInfo;
import com.google.ar.core.services.downloads.aidl.SuperpackState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the superpacks of the folder named by the bind intent's {@link #EXTRA_FOLDER}: a
 * superpack is a subfolder, its packs are the files in it.
 */
public class DataDownloadService extends Service {
  /** Intent extra: path of the folder that holds the superpacks. */
  public static final String EXTRA_FOLDER = "folder";

  /** Authority of the content Uris that name the opened packs. */
  private static final String AUTHORITY = "com.google.ar.core.services.downloads";

  @Override
  public IBinder onBind(Intent intent) {
    return new DataDownloadBinder(new File(intent.getStringExtra(EXTRA_FOLDER)));
  }

  /** The service's side of IDataDownloadService. */
  static class DataDownloadBinder extends IDataDownloadService.Stub {
    private final File folder;
    /** Names of the superpacks that each caller has opened and not closed. */
    final Map<CallerInfo, Set<String>> opened = new HashMap<>();

    DataDownloadBinder(File folder) {
      this.folder = folder;
    }

    /** The files of the superpack, by name; none when it is absent. */
    private File[] packs(String superpackName) {
      File[] files = new File(folder, superpackName).listFiles(File::isFile);
      if (files == null) {
        return new File[0];
      }
      Arrays.sort(files);
      return files;
    }

    /** READY when the superpack's folder holds files, UNKNOWN otherwise. */
    private SuperpackState state(String superpackName) {
      return packs(superpackName).length > 0 ? SuperpackState.READY : SuperpackState.UNKNOWN;
    }

    /** Nothing is downloaded: each superpack is reported as the folder has it. */
    @Override
    public List<PrepareResponse> prepareDeferred(
        CallerInfo callerInfo, List<PrepareRequest> prepareRequests) {
      List<PrepareResponse> responses = new ArrayList<>();
      for (PrepareRequest request : prepareRequests) {
        responses.add(
            PrepareResponse.create(request.superpackName(), state(request.superpackName())));
      }
      return responses;
    }

    @Override
    public List<SuperpackInfo> openPacks(CallerInfo callerInfo, List<String> superpackNames) {
      List<SuperpackInfo> infos = new ArrayList<>();
      for (String name : superpackNames) {
        SuperpackState state = state(name);
        List<PackInfo> packs = new ArrayList<>();
        for (File file : packs(name)) {
          Uri uri =
              new Uri.Builder()
                  .scheme("content")
                  .authority(AUTHORITY)
                  .appendPath(name)
                  .appendPath(file.getName())
                  .build();
          packs.add(PackInfo.create(file.getName(), file.getName(), uri));
        }
        if (state == SuperpackState.READY) {
          opened.computeIfAbsent(callerInfo, c -> new HashSet<>()).add(name);
        }
        infos.add(SuperpackInfo.create(name, state, packs));
      }
      return infos;
    }

    @Override
    public void closePacks(CallerInfo callerInfo, List<String> superpackNames) {
      opened.getOrDefault(callerInfo, new HashSet<>()).removeAll(superpackNames);
    }
  }
}
