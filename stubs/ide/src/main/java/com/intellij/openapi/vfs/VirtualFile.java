// Stand-in of the IDE's VirtualFile: a file of the local disk; writing it through here tells the
// VirtualFileManager's listeners.
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class VirtualFile {
    private final File myFile;

    VirtualFile(File canonicalFile) {
        myFile = canonicalFile;
    }

    public String getPath() {
        return myFile.getPath();
    }

    public String getCanonicalPath() {
        return myFile.getPath();
    }

    public String getName() {
        return myFile.getName();
    }

    public String getExtension() {
        int dot = getName().lastIndexOf('.');
        return dot < 0 ? null : getName().substring(dot + 1);
    }

    public VirtualFile getParent() {
        File parent = myFile.getParentFile();
        return parent == null ? null : LocalFileSystem.getInstance().refreshAndFindFileByIoFile(parent);
    }

    public byte[] contentsToByteArray() throws IOException {
        return Files.readAllBytes(myFile.toPath());
    }

    /** Writes the file, then raises contentsChanged on the caller's thread (the IDE writes on the Swing thread). */
    public void setBinaryContent(byte[] content) throws IOException {
        Files.write(myFile.toPath(), content);
        VirtualFileManager.getInstance().contentsChanged(this);
    }

    @Override
    public String toString() {
        return getPath();
    }
}
