package com.google.ar.core.services.downloads.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** Known states of the downloaded data (super pack). */
public enum SuperpackState implements Parcelable {
  // The state of the super pack can't be identified.
  UNKNOWN,

  // Super pack is being downloaded.
  PENDING,

  // Super pack downloaded and ready for use.
  READY,

  // Super pack download failed to complete.
  FAILURE;

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Only the ordinal is sent. Reordering or inserting constants changes the meaning of values
    // sent between processes, so new states go at the end.
    dest.writeInt(ordinal());
  }

  public static final Parcelable.Creator<SuperpackState> CREATOR = new SuperpackStateCreator();
}
