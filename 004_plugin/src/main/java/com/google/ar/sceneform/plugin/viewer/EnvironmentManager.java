/*
 * Keeps one shared Environment per kind in a static map built when the class loads; getEnvironment
 * looks up the entry and initializes it before returning it.
 */
package com.google.ar.sceneform.plugin.viewer;

import com.google.android.filament.Renderer;

import java.util.HashMap;
import java.util.Map;

public class EnvironmentManager {

    public enum EnvironmentKind {
        Apartment,
        Grid
    }

    protected static final Map<EnvironmentKind, Environment> myEnvironments = createEnvironmentsMap();

    protected static Map<EnvironmentKind, Environment> createEnvironmentsMap() {
        Map<EnvironmentKind,Environment> map = new HashMap<EnvironmentKind, Environment>();
        map.put(EnvironmentKind.Grid, new Grid());
        return map;
    }

    /**
     * Every call runs initialize on the shared instance again; Environment.initialize does not
     * create the resources it already holds.
     */
    public static Environment getEnvironment(EnvironmentKind envKind, Renderer render) {
        Environment env = myEnvironments.get(envKind);
        env.initialize(render);
        return env;
    }
}
