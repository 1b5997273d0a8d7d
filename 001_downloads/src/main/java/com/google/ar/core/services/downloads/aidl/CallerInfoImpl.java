/*
 * Holds an immutable CallerInfo for CallerInfoCreator, built from two strings. equals accepts any
 * CallerInfo, not only this class, and compares both accessors with Objects.equals, so a null
 * field matches a null field. hashCode hashes the same two fields, so equal values hash alike.
 */
package com.google.ar.core.services.downloads.aidl;

import java.util.Objects;

/** CallerInfo holding its values. */
final class CallerInfoImpl extends CallerInfo {
  private final String packageName;
  private final String sourceIdentifier;

  CallerInfoImpl(String packageName, String sourceIdentifier) {
    this.packageName = packageName;
    this.sourceIdentifier = sourceIdentifier;
  }

  @Override
  public String packageName() {
    return packageName;
  }

  @Override
  public String sourceIdentifier() {
    return sourceIdentifier;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CallerInfo
        && Objects.equals(packageName, ((CallerInfo) o).packageName())
        && Objects.equals(sourceIdentifier, ((CallerInfo) o).sourceIdentifier());
  }

  @Override
  public int hashCode() {
    return Objects.hash(packageName, sourceIdentifier);
  }

  @Override
  public String toString() {
    return "CallerInfo{" + packageName + ", " + sourceIdentifier + "}";
  }
}
