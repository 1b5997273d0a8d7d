// Stand-in of Android Studio's GradleInvocationResult: the tasks run and whether all succeeded.
package com.android.tools.idea.gradle.project.build.invoker;

import java.util.List;

public class GradleInvocationResult {
    private final List<String> myTasks;
    private final boolean myBuildSuccessful;

    GradleInvocationResult(List<String> tasks, boolean buildSuccessful) {
        myTasks = tasks;
        myBuildSuccessful = buildSuccessful;
    }

    public List<String> getTasks() {
        return myTasks;
    }

    public boolean isBuildSuccessful() {
        return myBuildSuccessful;
    }
}
