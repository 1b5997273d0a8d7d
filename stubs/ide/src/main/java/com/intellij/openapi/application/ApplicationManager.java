// Stand-in of the IDE's ApplicationManager: one application per program.
package com.intellij.openapi.application;

public class ApplicationManager {
    private static final Application ourApplication = new Application();

    public static Application getApplication() {
        return ourApplication;
    }
}
