package com.google.ar.sceneform.filament.wrapper;

/**
 * Rotation as x, y, z (vector part) and w, multiplied in the Hamilton convention.
 */
public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w;

    private Quaternion(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    public static Quaternion identity() {
        return new Quaternion(0, 0, 0, 1);
    }

    public void set(Quaternion q) {
        set(q.x, q.y, q.z, q.w);
    }

    public void set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public void setIdentity() {
        set(0, 0, 0, 1);
    }

    /**
     * Conjugate divided by the squared length; for a unit quaternion that is (-x, -y, -z, w).
     */
    public Quaternion inverted() {
        float n = dot(this, this);
        return new Quaternion(-x / n, -y / n, -z / n, w / n);
    }

    /**
     * Rotation by the given degrees about the axis, which need not be unit length.
     */
    public static Quaternion axisAngle(Vector3 axis, float degrees) {
        double half = Math.toRadians(degrees) * 0.5;
        float s = (float) (Math.sin(half) / Math.sqrt(axis.x * axis.x + axis.y * axis.y + axis.z * axis.z));
        return new Quaternion(axis.x * s, axis.y * s, axis.z * s, (float) Math.cos(half));
    }

    /**
     * Returns a * b, the rotation that applies b first and then a.
     */
    public static Quaternion multiply(Quaternion a, Quaternion b) {
        return new Quaternion(
                a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
                a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
                a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
                a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
    }

    /**
     * Returns q v q* for a unit quaternion q.
     */
    public static Vector3 rotateVector(Quaternion q, Vector3 v) {
        // t = 2 (q.xyz x v); result = v + w t + q.xyz x t
        float tx = 2 * (q.y * v.z - q.z * v.y);
        float ty = 2 * (q.z * v.x - q.x * v.z);
        float tz = 2 * (q.x * v.y - q.y * v.x);
        return new Vector3(v.x + q.w * tx + q.y * tz - q.z * ty,
                v.y + q.w * ty + q.z * tx - q.x * tz,
                v.z + q.w * tz + q.x * ty - q.y * tx);
    }

    public static float dot(Quaternion a, Quaternion b) {
        return a.x * b.x + a.y * b.y + a.z * b.z + a.w * b.w;
    }

    /**
     * Blends component by component and normalizes the result. Does not pick the short way
     * round; callers negate b first when dot(a, b) < 0.
     */
    public static Quaternion lerp(Quaternion a, Quaternion b, float t) {
        Quaternion q = new Quaternion(MathHelper.lerp(a.x, b.x, t), MathHelper.lerp(a.y, b.y, t),
                MathHelper.lerp(a.z, b.z, t), MathHelper.lerp(a.w, b.w, t));
        float n = (float) Math.sqrt(dot(q, q));
        q.set(q.x / n, q.y / n, q.z / n, q.w / n);
        return q;
    }
}
