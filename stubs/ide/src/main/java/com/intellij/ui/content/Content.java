// Stand-in of the IDE's Content: a component shown in a tool window.
package com.intellij.ui.content;

import javax.swing.JComponent;

public class Content {
    private final JComponent myComponent;

    Content(JComponent component) {
        myComponent = component;
    }

    public JComponent getComponent() {
        return myComponent;
    }
}
