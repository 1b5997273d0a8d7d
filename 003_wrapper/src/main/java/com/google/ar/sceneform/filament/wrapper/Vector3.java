/*
 * Defines a mutable three-float vector with public fields. add, subtract, lerp and scaled build
 * new vectors and leave their inputs untouched, while set overwrites in place. Each factory
 * returns a fresh instance, so callers may change what they get.
 */
package com.google.ar.sceneform.filament.wrapper;

public class Vector3 {
    public float x;
    public float y;
    public float z;

    /**
     * All three fields stay at Java's default of 0, which zero() relies on.
     */
    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    /**
     * Takes the first three elements.
     */
    public Vector3(float[] data) {
        set(data[0], data[1], data[2]);
    }

    public static Vector3 zero() {
        return new Vector3();
    }

    public static Vector3 one() {
        return new Vector3(1, 1, 1);
    }

    public static Vector3 up() {
        return new Vector3(0, 1, 0);
    }

    public static Vector3 right() {
        return new Vector3(1, 0, 0);
    }

    /**
     * Forward is -z.
     */
    public static Vector3 forward() {
        // Together with right (1,0,0) and up (0,1,0), this makes a right-handed frame.
        return new Vector3(0, 0, -1);
    }

    public void set(Vector3 v) {
        set(v.x, v.y, v.z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3 scaled(float a) {
        return new Vector3(x * a, y * a, z * a);
    }

    public static Vector3 add(Vector3 a, Vector3 b) {
        return new Vector3(a.x + b.x, a.y + b.y, a.z + b.z);
    }

    public static Vector3 subtract(Vector3 a, Vector3 b) {
        return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    public static Vector3 lerp(Vector3 a, Vector3 b, float t) {
        // Each component goes through MathHelper.lerp, which clamps t to 0..1, so t = 1.5 gives b,
        // not a point beyond it.
        return new Vector3(MathHelper.lerp(a.x, b.x, t), MathHelper.lerp(a.y, b.y, t),
                MathHelper.lerp(a.z, b.z, t));
    }

    public static float componentMin(Vector3 v) {
        return Math.min(v.x, Math.min(v.y, v.z));
    }

    public static float componentMax(Vector3 v) {
        return Math.max(v.x, Math.max(v.y, v.z));
    }
}
