// Stand-in of the IDE's Application: the root disposable; its listeners are asked before it exits.
package com.intellij.openapi.application;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public class Application implements Disposable {
    private final List<ApplicationListener> myListeners = new CopyOnWriteArrayList<>();

    public void addApplicationListener(ApplicationListener listener, Disposable parent) {
        myListeners.add(listener);
        Disposer.register(parent, () -> myListeners.remove(listener));
    }

    public void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    /** Disposes everything registered under the application, then ends the program. */
    public void exit() {
        for (ApplicationListener listener : myListeners) {
            if (!listener.canExitApplication()) {
                return;
            }
        }
        myListeners.forEach(ApplicationListener::applicationExiting);
        Disposer.dispose(this);
        System.exit(0);
    }

    @Override
    public void dispose() {
    }
}
