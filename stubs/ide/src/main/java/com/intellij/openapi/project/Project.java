// Stand-in of the IDE's Project: a project folder and its services, one of each kind, disposed with it.
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class Project implements Disposable {
    private final String myBasePath;
    private final Map<Class<?>, Object> myServices = new HashMap<>();

    public Project(String basePath) {
        myBasePath = basePath;
    }

    public String getBasePath() {
        return myBasePath;
    }

    public synchronized <T> T getService(Class<T> type, Function<Project, T> create) {
        T service = type.cast(myServices.get(type));
        if (service == null) {
            service = create.apply(this);
            myServices.put(type, service);
        }
        return service;
    }

    @Override
    public void dispose() {
    }
}
