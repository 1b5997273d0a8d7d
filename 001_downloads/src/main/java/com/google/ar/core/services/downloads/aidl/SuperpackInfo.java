/*
 * Parcelable description of one superpack returned by openPacks: its name, its state and the packs
 * opened within it.
 */
package com.google.ar.core.services.downloads.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** Describes requested superpack. */
public abstract class SuperpackInfo implements Parcelable {

  public abstract String name();

  public abstract SuperpackState state();

  public abstract List<PackInfo> openedPacks();

  public static SuperpackInfo create(
      String name, SuperpackState state, List<PackInfo> openedPacks) {
    return new SuperpackInfoImpl(name, state, openedPacks);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name());
    dest.writeParcelable(state(), flags);
    // The list is copied into an array for writeParcelableArray, which writes the length and then
    // each PackInfo. An empty list writes a length of zero, and a null list throws
    // NullPointerException at toArray.
    dest.writeParcelableArray(openedPacks().toArray(new PackInfo[0]), flags);
  }

  public static final Creator<SuperpackInfo> CREATOR = new SuperpackInfoCreator();
}
