// Stand-in of the IDE's BaseComponent: an application component the IDE creates and initializes.
package com.intellij.openapi.components;

import org.jetbrains.annotations.NotNull;

public interface BaseComponent {
    void initComponent();

    @NotNull
    String getComponentName();
}
