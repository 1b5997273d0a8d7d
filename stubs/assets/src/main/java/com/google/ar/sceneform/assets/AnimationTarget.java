// Stand-in of an animation target: the pose of one entity, kept apart from the engine until
// submitted; the bind pose is the entity's transform when the target was made.
package com.google.ar.sceneform.assets;

import com.google.android.filament.Engine;
import com.google.android.filament.TransformManager;

public class AnimationTarget {
    private final TransformManager mTransforms;
    private final int mEntity;
    final float[] mBind;
    final float[] mPose;

    AnimationTarget(Engine engine, int entity) {
        mTransforms = engine.getTransformManager();
        mEntity = entity;
        mBind = mTransforms.getTransform(entity, null);
        mPose = mBind.clone();
    }

    public void resetToBindPose() {
        System.arraycopy(mBind, 0, mPose, 0, 16);
    }

    public void submitTransforms() {
        mTransforms.setTransform(mTransforms.getInstance(mEntity), mPose);
    }
}
