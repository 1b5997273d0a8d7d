package com.google.ar.core.services.downloads.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** Reads a SuperpackInfo as SuperpackInfo.writeToParcel writes it: name, state, opened packs. */
final class SuperpackInfoCreator implements Parcelable.Creator<SuperpackInfo> {

  @Override
  public SuperpackInfo createFromParcel(Parcel source) {
    String name = source.readString();
    SuperpackState state = source.readParcelable(SuperpackState.class.getClassLoader());
    // Each pack was written with its class name, as an array.
    List<PackInfo> openedPacks = new ArrayList<>();
    for (Parcelable pack : source.readParcelableArray(PackInfo.class.getClassLoader())) {
      openedPacks.add((PackInfo) pack);
    }
    return new SuperpackInfoImpl(name, state, openedPacks);
  }

  @Override
  public SuperpackInfo[] newArray(int size) {
    return new SuperpackInfo[size];
  }
}
