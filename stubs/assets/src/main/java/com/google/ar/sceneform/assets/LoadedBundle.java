// Stand-in of a loaded bundle: its input paths, animation names, model bounds and lightings,
// as LoaderInProc read them.
package com.google.ar.sceneform.assets;

import com.google.android.filament.Box;
import com.google.android.filament.Engine;

import java.util.ArrayList;
import java.util.List;

public class LoadedBundle {
    final List<String> mInputs = new ArrayList<>();
    final List<String> mAnimations = new ArrayList<>();
    final List<String> mLightings = new ArrayList<>();
    float[] mBounds;

    public String[] getInputPaths() {
        return mInputs.toArray(new String[0]);
    }

    public String[] getAnimationNames() {
        return mAnimations.toArray(new String[0]);
    }

    public ModelData createModel(Engine engine) {
        if (mBounds == null) {
            throw new IllegalStateException("The bundle holds no model");
        }
        float[] b = mBounds;
        return new ModelData(engine, new Box((b[0] + b[3]) / 2, (b[1] + b[4]) / 2, (b[2] + b[5]) / 2,
                (b[3] - b[0]) / 2, (b[4] - b[1]) / 2, (b[5] - b[2]) / 2));
    }

    public void destroyModel(ModelData data) {
        for (ModelInstance instance : new ArrayList<>(data.mInstances)) {
            data.destroy(instance);
        }
    }

    public LightingData createLightingData(Engine engine, String name) {
        if (!mLightings.contains(name)) {
            throw new IllegalArgumentException("The bundle holds no lighting " + name);
        }
        return new LightingData(engine);
    }

    public AnimationData createAnimation(String name) {
        if (!mAnimations.contains(name)) {
            throw new IllegalArgumentException("The bundle holds no animation " + name);
        }
        return new AnimationData();
    }

    public void destroyAnimation(AnimationData data) {
        data.mInstances.clear();
    }
}
