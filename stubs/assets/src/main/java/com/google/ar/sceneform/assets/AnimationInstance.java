// Stand-in of a playing animation: it turns its targets about their Y axis, a quarter turn a
// second from start().
package com.google.ar.sceneform.assets;

public class AnimationInstance {
    private static final float DEGREES_PER_SECOND = 90;

    private final AnimationPlayer mPlayer;
    private float mStart;

    AnimationInstance(AnimationPlayer player) {
        mPlayer = player;
    }

    public void start() {
        mStart = mPlayer.seconds();
    }

    public AnimationTarget createTarget(ModelInstance instance) {
        return new AnimationTarget(instance.mEngine, instance.getEntity());
    }

    // A target holds no loader memory; once dropped, nothing updates it.
    public void destroyTarget(AnimationTarget target) {
    }

    public void updateTarget(AnimationTarget target) {
        double angle = Math.toRadians((mPlayer.seconds() - mStart) * DEGREES_PER_SECOND);
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        float[] turn = {c, 0, -s, 0, 0, 1, 0, 0, s, 0, c, 0, 0, 0, 0, 1};
        float[] b = target.mBind;
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += b[k * 4 + row] * turn[col * 4 + k];
                }
                target.mPose[col * 4 + row] = sum;
            }
        }
    }
}
