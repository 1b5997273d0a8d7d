package com.google.ar.sceneform.filament.wrapper;

public final class MathHelper {
    private MathHelper() {
    }

    /**
     * Returns a at t = 0 and b at t = 1; t is not clamped.
     */
    public static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }
}
