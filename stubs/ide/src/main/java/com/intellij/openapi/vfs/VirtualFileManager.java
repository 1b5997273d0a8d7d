// Stand-in of the IDE's VirtualFileManager: its listeners live until their parent is disposed.
package com.intellij.openapi.vfs;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VirtualFileManager {
    private static final VirtualFileManager ourInstance = new VirtualFileManager();
    private final List<VirtualFileListener> myListeners = new CopyOnWriteArrayList<>();

    public static VirtualFileManager getInstance() {
        return ourInstance;
    }

    public void addVirtualFileListener(VirtualFileListener listener, Disposable parentDisposable) {
        myListeners.add(listener);
        Disposer.register(parentDisposable, () -> myListeners.remove(listener));
    }

    /**
     * Only writes through VirtualFile.setBinaryContent reach here; IntelliJ also tells listeners
     * of changes found by refreshing the disk.
     */
    void contentsChanged(VirtualFile file) {
        VirtualFileEvent event = new VirtualFileEvent(file);
        for (VirtualFileListener listener : myListeners) {
            listener.contentsChanged(event);
        }
    }
}
