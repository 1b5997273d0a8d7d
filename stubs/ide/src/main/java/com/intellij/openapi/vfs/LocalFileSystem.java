// Stand-in of the IDE's local file system: one VirtualFile per existing file, found by its
// canonical path.
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LocalFileSystem {
    private static final LocalFileSystem ourInstance = new LocalFileSystem();
    private final Map<String, VirtualFile> myFiles = new HashMap<>();

    public static LocalFileSystem getInstance() {
        return ourInstance;
    }

    public synchronized VirtualFile refreshAndFindFileByIoFile(File file) {
        File canonical;
        try {
            canonical = file.getCanonicalFile();
        } catch (IOException e) {
            return null;
        }
        return canonical.exists() ? myFiles.computeIfAbsent(canonical.getPath(), p -> new VirtualFile(canonical)) : null;
    }
}
