package com.google.ar.core.services.downloads.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a PrepareResponse as PrepareResponse.writeToParcel writes it: name, then the state. */
final class PrepareResponseCreator implements Parcelable.Creator<PrepareResponse> {

  @Override
  public PrepareResponse createFromParcel(Parcel source) {
    String superpackName = source.readString();
    // The state was written with writeParcelable: its class name, then its ordinal.
    SuperpackState state = source.readParcelable(SuperpackState.class.getClassLoader());
    return new PrepareResponseImpl(superpackName, state);
  }

  @Override
  public PrepareResponse[] newArray(int size) {
    return new PrepareResponse[size];
  }
}
