// Stand-in of the IDE's ApplicationListener: asked before the application exits and told it does.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public interface ApplicationListener {
    boolean canExitApplication();

    void applicationExiting();

    void beforeWriteActionStart(@NotNull Object action);

    void writeActionStarted(@NotNull Object action);

    void writeActionFinished(@NotNull Object action);

    void afterWriteActionFinished(@NotNull Object action);
}
