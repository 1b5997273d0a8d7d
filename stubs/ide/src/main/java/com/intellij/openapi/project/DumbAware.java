// Stand-in of the IDE's DumbAware marker: the IDE can't be had here.
package com.intellij.openapi.project;

public interface DumbAware {
}
