// Stand-in of the IDE's listener of an external build task: told the task's output.
package com.intellij.openapi.externalSystem.model.task;

public interface ExternalSystemTaskNotificationListener {
    void onTaskOutput(String text);
}
