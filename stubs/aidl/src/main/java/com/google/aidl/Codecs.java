// Stand-in of the AIDL support library's codecs: nullable Parcelables in a Parcel.
package com.google.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** Writes and reads a Parcelable that may be null: a presence flag, then its fields. */
public final class Codecs {

  private Codecs() {}

  public static void writeParcelable(Parcel parcel, Parcelable value) {
    if (value == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      value.writeToParcel(parcel, 0);
    }
  }

  public static <T> T createParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
    return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
  }
}
