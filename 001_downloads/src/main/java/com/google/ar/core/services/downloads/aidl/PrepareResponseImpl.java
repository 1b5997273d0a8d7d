/*
 * Holds an immutable PrepareResponse that pairs a superpack name with a SuperpackState. equals
 * accepts any PrepareResponse, compares the name through Objects.equals and compares the state by
 * reference with ==. A parceled state comes from SuperpackState.values(), so it is the same object
 * as the constant. hashCode combines both fields.
 */
package com.google.ar.core.services.downloads.aidl;

import java.util.Objects;

/** PrepareResponse holding its values. */
final class PrepareResponseImpl extends PrepareResponse {
  private final String superpackName;
  private final SuperpackState state;

  PrepareResponseImpl(String superpackName, SuperpackState state) {
    this.superpackName = superpackName;
    this.state = state;
  }

  @Override
  public String superpackName() {
    return superpackName;
  }

  @Override
  public SuperpackState state() {
    return state;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PrepareResponse
        && Objects.equals(superpackName, ((PrepareResponse) o).superpackName())
        && state == ((PrepareResponse) o).state();
  }

  @Override
  public int hashCode() {
    return Objects.hash(superpackName, state);
  }

  @Override
  public String toString() {
    return "PrepareResponse{" + superpackName + ", " + state + "}";
  }
}
