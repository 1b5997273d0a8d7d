// Stand-in of the animation player: the clock that animation instances play by.
package com.google.ar.sceneform.assets;

public class AnimationPlayer {
    private final long mStartNanos = System.nanoTime();

    float seconds() {
        return (System.nanoTime() - mStartNanos) / 1e9f;
    }
}
