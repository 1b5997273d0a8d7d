// Stand-in of the IDE's Module: a folder of the project that holds a build.gradle, which is also
// its module file.
package com.intellij.openapi.module;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.File;

public class Module implements Disposable {
    private final File myDir;
    private boolean myDisposed;

    Module(File dir) {
        myDir = dir;
    }

    public VirtualFile getModuleFile() {
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(myDir, "build.gradle"));
    }

    /** A file belongs to the module whose folder is the nearest one above it with a build.gradle. */
    public GlobalSearchScope getModuleContentScope() {
        return file -> {
            for (File dir = new File(file.getPath()); dir != null; dir = dir.getParentFile()) {
                if (new File(dir, "build.gradle").isFile()) {
                    return dir.equals(myDir);
                }
            }
            return false;
        };
    }

    public boolean isDisposed() {
        return myDisposed;
    }

    @Override
    public void dispose() {
        myDisposed = true;
    }
}
