// Stand-in of the IDE's ToolWindow: its contents, and an activation that is done once activated.
package com.intellij.openapi.wm;

import com.intellij.openapi.util.ActionCallback;
import com.intellij.ui.content.ContentManager;

import javax.swing.JComponent;

public class ToolWindow {
    private final ContentManager myContentManager = new ContentManager();
    private final ActionCallback myActivation = new ActionCallback();

    public ContentManager getContentManager() {
        return myContentManager;
    }

    public JComponent getComponent() {
        return myContentManager.getComponent();
    }

    /**
     * Activation completes and the runnable runs at once here; IntelliJ activates a tool window
     * asynchronously.
     */
    public void activate(Runnable runnable) {
        myActivation.setDone();
        if (runnable != null) {
            runnable.run();
        }
    }

    public ActionCallback getActivation() {
        return myActivation;
    }
}
