/*
 * Parcelable request naming one superpack and the version to prepare, sent in the list passed to
 * prepareDeferred.
 */
package com.google.ar.core.services.downloads.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** Defines request for preparing a superpack which is not scheduled for download yet. */
public abstract class PrepareRequest implements Parcelable {

  public abstract String superpackName();

  public abstract int version();

  public static PrepareRequest create(String superpackName, int superpackVersion) {
    return new PrepareRequestImpl(superpackName, superpackVersion);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written as the name string followed by a 32-bit int version; the creator must read them back
    // in that order.
    dest.writeString(superpackName());
    dest.writeInt(version());
  }

  public static final Creator<PrepareRequest> CREATOR = new PrepareRequestCreator();
}
