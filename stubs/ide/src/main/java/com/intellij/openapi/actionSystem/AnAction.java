// Stand-in of the IDE's AnAction: what a menu item or button does.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
    public abstract void actionPerformed(AnActionEvent e);
}
