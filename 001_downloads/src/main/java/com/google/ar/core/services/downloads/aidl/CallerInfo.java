package com.google.ar.core.services.downloads.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** Requester information passed along with all API calls. */
public abstract class CallerInfo implements Parcelable {

  CallerInfo() {}

  public static CallerInfo create(String packageName, String sourceIdentifier) {
    return new CallerInfoImpl(packageName, sourceIdentifier);
  }

  /** Package name of the client app. */
  public abstract String packageName();

  /**
   * Identification of the source of the download request (E.g. complete package name of the actual
   * consumer of the downloaded data)
   */
  public abstract String sourceIdentifier();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written as packageName then sourceIdentifier, and CREATOR must read them back in
    // that same order or the two values swap.
    dest.writeString(packageName());
    dest.writeString(sourceIdentifier());
  }

  public static final Creator<CallerInfo> CREATOR = new CallerInfoCreator();
}
