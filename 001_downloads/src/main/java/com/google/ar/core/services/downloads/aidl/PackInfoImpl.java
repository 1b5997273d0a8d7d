/*
 * Holds an immutable PackInfo with a name, a label and a content Uri, which PackInfoCreator builds
 * after parsing the Uri text. equals accepts any PackInfo and compares all three fields through
 * Objects.equals, so two packs match only when their Uri objects compare equal as well. hashCode
 * mixes the same three fields.
 */
package com.google.ar.core.services.downloads.aidl;

import android.net.Uri;

import java.util.Objects;

/** PackInfo holding its values. */
final class PackInfoImpl extends PackInfo {
  private final String name;
  private final String label;
  private final Uri contentUri;

  PackInfoImpl(String name, String label, Uri contentUri) {
    this.name = name;
    this.label = label;
    this.contentUri = contentUri;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String label() {
    return label;
  }

  @Override
  public Uri contentUri() {
    return contentUri;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PackInfo
        && Objects.equals(name, ((PackInfo) o).name())
        && Objects.equals(label, ((PackInfo) o).label())
        && Objects.equals(contentUri, ((PackInfo) o).contentUri());
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, label, contentUri);
  }

  @Override
  public String toString() {
    return "PackInfo{" + name + ", " + label + ", " + contentUri + "}";
  }
}
