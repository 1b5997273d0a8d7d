// Stand-in of Filament's renderable table: an entity is renderable once it has a bounding box.
// Instances are the entities themselves.
package com.google.android.filament;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RenderableManager {
    final Map<Integer, Box> mBoxes = new ConcurrentHashMap<>();

    public int getInstance(int entity) {
        return entity;
    }

    public void setAxisAlignedBoundingBox(int instance, Box box) {
        float[] c = box.getCenter();
        float[] h = box.getHalfExtent();
        mBoxes.put(instance, new Box(c[0], c[1], c[2], h[0], h[1], h[2]));
    }

    public Box getAxisAlignedBoundingBox(int instance) {
        return mBoxes.get(instance);
    }

    public void destroy(int entity) {
        mBoxes.remove(entity);
    }
}
