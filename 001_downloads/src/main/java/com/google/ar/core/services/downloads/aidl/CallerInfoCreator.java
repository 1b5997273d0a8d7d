/*
 * Turns Parcel data back into a CallerInfo by reading the package name and then the source
 * identifier into a CallerInfoImpl.
 */
package com.google.ar.core.services.downloads.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a CallerInfo as CallerInfo.writeToParcel writes it: packageName, sourceIdentifier. */
final class CallerInfoCreator implements Parcelable.Creator<CallerInfo> {

  @Override
  public CallerInfo createFromParcel(Parcel source) {
    // The two reads must stay in this order, or the two fields trade places.
    String packageName = source.readString();
    String sourceIdentifier = source.readString();
    return new CallerInfoImpl(packageName, sourceIdentifier);
  }

  @Override
  public CallerInfo[] newArray(int size) {
    return new CallerInfo[size];
  }
}
