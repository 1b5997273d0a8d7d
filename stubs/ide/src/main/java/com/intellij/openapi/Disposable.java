// Stand-in of the IDE's Disposable: the IDE can't be had here.
package com.intellij.openapi;

public interface Disposable {
    void dispose();
}
