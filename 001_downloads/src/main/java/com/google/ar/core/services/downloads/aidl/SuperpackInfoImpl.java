/*
 * Holds a SuperpackInfo: a name, a SuperpackState and the opened packs. The list is stored as
 * given, without a copy, so any later change to that list shows through openedPacks. equals
 * accepts any SuperpackInfo, compares the state with == and the list with Objects.equals, which
 * compares the elements in order through PackInfo.equals.
 */
package com.google.ar.core.services.downloads.aidl;

import java.util.List;
import java.util.Objects;

/** SuperpackInfo holding its values. */
final class SuperpackInfoImpl extends SuperpackInfo {
  private final String name;
  private final SuperpackState state;
  private final List<PackInfo> openedPacks;

  SuperpackInfoImpl(String name, SuperpackState state, List<PackInfo> openedPacks) {
    this.name = name;
    this.state = state;
    this.openedPacks = openedPacks;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public SuperpackState state() {
    return state;
  }

  @Override
  public List<PackInfo> openedPacks() {
    return openedPacks;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SuperpackInfo
        && Objects.equals(name, ((SuperpackInfo) o).name())
        && state == ((SuperpackInfo) o).state()
        && Objects.equals(openedPacks, ((SuperpackInfo) o).openedPacks());
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, state, openedPacks);
  }

  @Override
  public String toString() {
    return "SuperpackInfo{" + name + ", " + state + ", " + openedPacks + "}";
  }
}
