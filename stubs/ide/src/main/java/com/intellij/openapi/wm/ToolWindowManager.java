// Stand-in of the IDE's ToolWindowManager: a project's tool windows by id.
package com.intellij.openapi.wm;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

public class ToolWindowManager {
    private final Project myProject;
    private final Map<String, ToolWindow> myWindows = new HashMap<>();

    private ToolWindowManager(Project project) {
        myProject = project;
    }

    public static ToolWindowManager getInstance(Project project) {
        return project.getService(ToolWindowManager.class, ToolWindowManager::new);
    }

    public void invokeLater(Runnable runnable) {
        ApplicationManager.getApplication().invokeLater(runnable);
    }

    /** Creates the tool window and has the factory fill it. */
    public ToolWindow registerToolWindow(String id, ToolWindowFactory factory) {
        ToolWindow window = new ToolWindow();
        // The factory fills the window at once here; IntelliJ calls createToolWindowContent
        // lazily, when the window is first shown.
        factory.createToolWindowContent(myProject, window);
        myWindows.put(id, window);
        return window;
    }

    public ToolWindow getToolWindow(String id) {
        return myWindows.get(id);
    }
}
