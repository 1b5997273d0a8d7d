// Stand-in of the IDE's Navigatable: the IDE can't be had here.
package com.intellij.pom;

public interface Navigatable {
}
