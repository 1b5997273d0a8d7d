// Stand-in of the IDE's DataKey: names a value of type T in a DataContext (keys compare by identity).
package com.intellij.openapi.actionSystem;

public final class DataKey<T> {
    private DataKey() {
    }

    public static <T> DataKey<T> create(String name) {
        return new DataKey<>();
    }
}
