// Stand-in of the IDE's AnActionEvent: where an action was performed.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
    private final DataContext myDataContext;

    public AnActionEvent(DataContext dataContext) {
        myDataContext = dataContext;
    }

    public DataContext getDataContext() {
        return myDataContext;
    }
}
