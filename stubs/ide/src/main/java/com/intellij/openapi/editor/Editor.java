// Stand-in of the IDE's text Editor: the IDE can't be had here.
package com.intellij.openapi.editor;

public interface Editor {
}
