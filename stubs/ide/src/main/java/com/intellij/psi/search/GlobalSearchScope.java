// Stand-in of the IDE's search scope: the files a module's content holds.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;

public interface GlobalSearchScope {
    boolean accept(VirtualFile file);
}
