// Stand-in of the IDE's DataContext: what is selected where an action was performed.
package com.intellij.openapi.actionSystem;

public interface DataContext {
    <T> T getData(DataKey<T> key);
}
