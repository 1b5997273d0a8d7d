/*
 * Turns a Parcel int into a SuperpackState by indexing values(), so reordering the constants
 * changes what each number means. An int out of range throws ArrayIndexOutOfBoundsException.
 */
package com.google.ar.core.services.downloads.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a SuperpackState as SuperpackState.writeToParcel writes it: its ordinal. */
final class SuperpackStateCreator implements Parcelable.Creator<SuperpackState> {

  @Override
  public SuperpackState createFromParcel(Parcel source) {
    return SuperpackState.values()[source.readInt()];
  }

  @Override
  public SuperpackState[] newArray(int size) {
    return new SuperpackState[size];
  }
}
