// Stand-in of the IDE's wizard API (observable properties): a value that can be read and set.
package com.android.tools.idea.observable.core;

public abstract class ObjectProperty<T> {
    public abstract T get();

    public abstract void set(T value);
}
