// Stand-in of the IDE's VirtualFileEvent: the file that changed.
package com.intellij.openapi.vfs;

public class VirtualFileEvent {
    private final VirtualFile myFile;

    VirtualFileEvent(VirtualFile file) {
        myFile = file;
    }

    public VirtualFile getFile() {
        return myFile;
    }
}
