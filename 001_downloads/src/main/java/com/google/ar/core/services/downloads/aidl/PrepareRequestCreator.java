/*
 * Rebuilds a PrepareRequest from a Parcel by reading a superpack name string and then an int
 * version into a PrepareRequestImpl.
 */
package com.google.ar.core.services.downloads.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a PrepareRequest as PrepareRequest.writeToParcel writes it: name, then version. */
final class PrepareRequestCreator implements Parcelable.Creator<PrepareRequest> {

  @Override
  public PrepareRequest createFromParcel(Parcel source) {
    String superpackName = source.readString();
    // The int comes after the string, so this read must stay second.
    int version = source.readInt();
    return new PrepareRequestImpl(superpackName, version);
  }

  @Override
  public PrepareRequest[] newArray(int size) {
    return new PrepareRequest[size];
  }
}
