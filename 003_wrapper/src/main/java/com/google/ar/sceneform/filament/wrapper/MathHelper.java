package com.google.ar.sceneform.filament.wrapper;

public final class MathHelper {
    private MathHelper() {
    }

    /**
     * Returns a at t = 0 and b at t = 1; t is clamped to 0..1, since callers ease by a rate times
     * dt that may pass 1.
     */
    public static float lerp(float a, float b, float t) {
        t = Math.max(0.0f, Math.min(1.0f, t));
        return a + t * (b - a);
    }
}
