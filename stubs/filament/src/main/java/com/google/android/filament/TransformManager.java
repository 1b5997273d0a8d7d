// Stand-in of Filament's transform table: each entity's column-major float[16] transform,
// identity until set. Instances are the entities themselves.
package com.google.android.filament;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransformManager {
    final Map<Integer, float[]> mTransforms = new ConcurrentHashMap<>();

    public int getInstance(int entity) {
        return entity;
    }

    public void setTransform(int instance, float[] localTransform) {
        mTransforms.put(instance, localTransform.clone());
    }

    public float[] getTransform(int instance, float[] outLocalTransform) {
        float[] out = outLocalTransform != null ? outLocalTransform : new float[16];
        float[] m = mTransforms.get(instance);
        for (int i = 0; i < 16; i++) {
            out[i] = m != null ? m[i] : (i % 5 == 0 ? 1 : 0);
        }
        return out;
    }
}
