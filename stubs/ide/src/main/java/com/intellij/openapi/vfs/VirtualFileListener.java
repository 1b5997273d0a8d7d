// Stand-in of the IDE's VirtualFileListener: told when a file's contents change.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

public interface VirtualFileListener {
    default void contentsChanged(@NotNull VirtualFileEvent event) {
    }
}
