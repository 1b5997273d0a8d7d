// Stand-in of the IDE's ActionCallback: runs the queued runnables once it is done, later ones at once.
package com.intellij.openapi.util;

import java.util.ArrayList;
import java.util.List;

public class ActionCallback {
    private final List<Runnable> myRunnables = new ArrayList<>();
    private boolean myDone;

    public ActionCallback doWhenDone(Runnable runnable) {
        if (myDone) {
            runnable.run();
        } else {
            myRunnables.add(runnable);
        }
        return this;
    }

    public void setDone() {
        myDone = true;
        myRunnables.forEach(Runnable::run);
        myRunnables.clear();
    }
}
