// Stand-in of the IDE's logger: the IDE can't be had here, so messages go to standard error.
package com.intellij.openapi.diagnostic;

public class Logger {
    private final String myName;

    private Logger(String name) {
        myName = name;
    }

    public static Logger getInstance(String name) {
        return new Logger(name);
    }

    public void info(String message) {
        System.err.println("INFO " + myName + ": " + message);
    }

    public void warn(String message) {
        System.err.println("WARN " + myName + ": " + message);
    }

    public void error(String message) {
        System.err.println("ERROR " + myName + ": " + message);
    }

    public void error(Throwable t) {
        System.err.println("ERROR " + myName + ": " + t);
        t.printStackTrace();
    }
}
