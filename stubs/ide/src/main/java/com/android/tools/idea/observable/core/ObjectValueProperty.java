// Stand-in of the IDE's wizard API (observable properties): a property holding its own value.
package com.android.tools.idea.observable.core;

public class ObjectValueProperty<T> extends ObjectProperty<T> {
    private T myValue;

    public ObjectValueProperty(T value) {
        myValue = value;
    }

    @Override
    public T get() {
        return myValue;
    }

    @Override
    public void set(T value) {
        myValue = value;
    }
}
