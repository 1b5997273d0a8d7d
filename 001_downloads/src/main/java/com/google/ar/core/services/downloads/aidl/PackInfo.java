/*
 * Parcelable value holding one pack's name, label and content URI.
 */
package com.google.ar.core.services.downloads.aidl;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** Describes a requested pack. */
public abstract class PackInfo implements Parcelable {

  PackInfo() {}

  public static PackInfo create(String name, String label, Uri contentUri) {
    return new PackInfoImpl(name, label, contentUri);
  }

  public abstract String name();

  public abstract String label();

  public abstract Uri contentUri();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name());
    dest.writeString(label());
    // contentUri must not be null, because toString is called on it. The URI travels as a string,
    // and the fields are written as name, label, URI, the order the creator must read them back.
    dest.writeString(contentUri().toString());
  }

  public static final Creator<PackInfo> CREATOR = new PackInfoCreator();
}
