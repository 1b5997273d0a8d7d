// Stand-in of the IDE's ContentManager: a tool window's contents, shown one above the other.
package com.intellij.ui.content;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ContentManager {
    private final List<Content> myContents = new ArrayList<>();
    private final JPanel myPanel = new JPanel(new GridLayout(0, 1));

    public void addContent(Content content) {
        myContents.add(content);
        myPanel.add(content.getComponent());
    }

    public Content[] getContents() {
        return myContents.toArray(new Content[0]);
    }

    public JComponent getComponent() {
        return myPanel;
    }
}
