package com.google.ar.core.services.downloads.aidl;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** Reads a PackInfo as PackInfo.writeToParcel writes it: name, label, content Uri as text. */
final class PackInfoCreator implements Parcelable.Creator<PackInfo> {

  @Override
  public PackInfo createFromParcel(Parcel source) {
    String name = source.readString();
    String label = source.readString();
    Uri contentUri = Uri.parse(source.readString());
    return new PackInfoImpl(name, label, contentUri);
  }

  @Override
  public PackInfo[] newArray(int size) {
    return new PackInfo[size];
  }
}
