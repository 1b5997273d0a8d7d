// Stand-in of a Filament scene: the set of entities (renderables and lights) a view shows.
package com.google.android.filament;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Scene {
    final Set<Integer> mEntities = new CopyOnWriteArraySet<>();

    public void addEntity(int entity) {
        mEntities.add(entity);
    }

    public void removeEntity(int entity) {
        mEntities.remove(entity);
    }

    public boolean hasEntity(int entity) {
        return mEntities.contains(entity);
    }
}
