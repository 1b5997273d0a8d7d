// Stand-in of a bundle's model: each instance is one renderable entity with the model's bounds.
package com.google.ar.sceneform.assets;

import com.google.android.filament.Box;
import com.google.android.filament.Engine;

import java.util.ArrayList;
import java.util.List;

public class ModelData {
    private final Engine mEngine;
    private final Box mBounds;
    final List<ModelInstance> mInstances = new ArrayList<>();

    ModelData(Engine engine, Box bounds) {
        mEngine = engine;
        mBounds = bounds;
    }

    public ModelInstance create() {
        int entity = mEngine.createEntity();
        mEngine.getRenderableManager().setAxisAlignedBoundingBox(entity, mBounds);
        ModelInstance instance = new ModelInstance(mEngine, entity);
        mInstances.add(instance);
        return instance;
    }

    public void destroy(ModelInstance instance) {
        mEngine.getRenderableManager().destroy(instance.getEntity());
        mInstances.remove(instance);
    }
}
