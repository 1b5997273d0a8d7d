/*
 * Parcelable result pairing a superpack name with its SuperpackState, one for each entry
 * prepareDeferred returns.
 */
package com.google.ar.core.services.downloads.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** Result of prepareDeferred call for one of the superpacks requested by the client. */
public abstract class PrepareResponse implements Parcelable {

  public abstract String superpackName();

  public abstract SuperpackState state();

  public static PrepareResponse create(String superpackName, SuperpackState state) {
    return new PrepareResponseImpl(superpackName, state);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(superpackName());
    // writeParcelable records the enum's class name and then its ordinal through
    // SuperpackState.writeToParcel, so reordering the enum constants changes what a stored ordinal
    // decodes to.
    dest.writeParcelable(state(), flags);
  }

  public static final Creator<PrepareResponse> CREATOR = new PrepareResponseCreator();
}
