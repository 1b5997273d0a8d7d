// Stand-in of a model instance: one renderable entity of the engine.
package com.google.ar.sceneform.assets;

import com.google.android.filament.Box;
import com.google.android.filament.Engine;
import com.google.android.filament.Scene;

public class ModelInstance {
    final Engine mEngine;
    private final int mEntity;

    ModelInstance(Engine engine, int entity) {
        mEngine = engine;
        mEntity = entity;
    }

    public int getEntity() {
        return mEntity;
    }

    public void addToScene(Scene scene) {
        scene.addEntity(mEntity);
    }

    public void removeFromScene(Scene scene) {
        scene.removeEntity(mEntity);
    }

    public Box getAxisAlignedBoundingBox(Box out) {
        Box box = mEngine.getRenderableManager().getAxisAlignedBoundingBox(mEntity);
        float[] c = box.getCenter();
        float[] h = box.getHalfExtent();
        if (out == null) {
            return new Box(c[0], c[1], c[2], h[0], h[1], h[2]);
        }
        out.setCenter(c[0], c[1], c[2]);
        out.setHalfExtent(h[0], h[1], h[2]);
        return out;
    }
}
