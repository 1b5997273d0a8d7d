/*
 * Holds an immutable PrepareRequest that pairs a superpack name with an int version. equals
 * accepts any PrepareRequest, compares the name with Objects.equals (null matches null) and the
 * version with ==. hashCode boxes both into Objects.hash, so equal requests hash alike.
 */
package com.google.ar.core.services.downloads.aidl;

import java.util.Objects;

/** PrepareRequest holding its values. */
final class PrepareRequestImpl extends PrepareRequest {
  private final String superpackName;
  private final int version;

  PrepareRequestImpl(String superpackName, int version) {
    this.superpackName = superpackName;
    this.version = version;
  }

  @Override
  public String superpackName() {
    return superpackName;
  }

  @Override
  public int version() {
    return version;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PrepareRequest
        && Objects.equals(superpackName, ((PrepareRequest) o).superpackName())
        && version == ((PrepareRequest) o).version();
  }

  @Override
  public int hashCode() {
    return Objects.hash(superpackName, version);
  }

  @Override
  public String toString() {
    return "PrepareRequest{" + superpackName + ", " + version + "}";
  }
}
