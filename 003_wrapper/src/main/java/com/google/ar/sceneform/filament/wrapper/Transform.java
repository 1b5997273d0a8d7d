/*
 * Holds a rotation quaternion, a translation vector and a per-axis scale, and builds a 4x4 matrix
 * from them on demand. Many mutators write into the existing field objects. The three-argument
 * set, set(Matrix), rotate, translate and invert instead assign new references to some or all
 * fields. Point and direction transforms rebuild the matrix on every call, so each field change
 * shows up at once. Getters hand out the live field objects, so callers that change a returned
 * vector or quaternion change this transform.
 */
package com.google.ar.sceneform.filament.wrapper;

import com.google.common.base.Preconditions;
import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;

public class Transform {
    private static final Logger LOGGER = Logger.getInstance(Transform.class.getName());
    /**
     * Because this is zero, invert skips only scale components that are exactly zero.
     */
    private static final float NEAR_ZERO = 0;
    private Quaternion mRotation;
    private Vector3 mTranslation;
    private Vector3 mScale;

    public Transform() {
        mRotation = Quaternion.identity();
        mTranslation = Vector3.zero();
        mScale = Vector3.one();
    }

    public Transform(@NotNull Vector3 translation) {
        Preconditions.checkNotNull(translation, "Parameter \"translation\" was null.");
        set(Quaternion.identity(), translation, Vector3.one());
    }

    public Transform(@NotNull Quaternion rotation, @NotNull Vector3 translation) {
        Preconditions.checkNotNull(translation, "Parameter \"translation\" was null.");
        set(rotation, translation, Vector3.one());
    }

    public Transform(@NotNull Quaternion rotation, @NotNull Vector3 translation, @NotNull Vector3 scale) {
        Preconditions.checkNotNull(rotation, "Parameter \"rotation\" was null.");
        Preconditions.checkNotNull(translation, "Parameter \"translation\" was null.");
        Preconditions.checkNotNull(scale, "Parameter \"scale\" was null.");
        set(rotation, translation, scale);
    }

    public static Transform identity() {
        return new Transform();
    }

    public Transform copy() {
        Transform t = new Transform();
        t.mRotation.set(mRotation);
        t.mScale.set(mScale);
        t.mTranslation.set(mTranslation);
        return t;
    }

    /**
     * Stores the given objects themselves rather than their values, so the caller and this
     * transform share them. A null argument leaves that field as it was.
     */
    public void set(Quaternion rotation, Vector3 translation, Vector3 scale) {
        if (rotation != null) {
            mRotation = rotation;
        }
        if (translation != null) {
            mTranslation = translation;
        }
        if (scale != null) {
            mScale = scale;
        }
    }

    /**
     * Writes values into this instance's own field objects, so the source transform's objects are
     * not adopted.
     */
    public void set(@NotNull Transform transform) {
        mRotation.set(transform.mRotation);
        mScale.set(transform.mScale);
        mTranslation.set(transform.mTranslation);
    }

    /**
     * Replaces all three fields with the objects extracted from the matrix.
     */
    public void set(@NotNull Matrix m) {
        mScale = m.extractScale();
        mRotation = m.extractQuaternion();
        mTranslation = m.extractTranslation();
    }

    public void setIdentity() {
        mRotation.setIdentity();
        mTranslation.set(0, 0, 0);
        mScale.set(1, 1, 1);
    }

    public Vector3 getScale() {
        return mScale;
    }

    public void setScale(@NotNull Vector3 scale) {
        Preconditions.checkNotNull(scale, "Parameter \"scale\" was null.");
        mScale.set(scale);
    }

    public void setScale(float x, float y, float z) {
        mScale.set(x, y, z);
    }

    public Vector3 getTranslation() {
        return mTranslation;
    }

    public void setTranslation(@NotNull Vector3 translation) {
        Preconditions.checkNotNull(translation, "Parameter \"translation\" was null.");
        mTranslation.set(translation);
    }

    public void setTranslation(float x, float y, float z) {
        mTranslation.set(x, y, z);
    }

    /**
     * Arrays shorter than three only log a warning and leave the translation unchanged; elements
     * past index 2 are ignored.
     */
    public void setTranslation(@NotNull float[] data) {
        Preconditions.checkNotNull(data, "Parameter \"data\" was null.");
        if (data.length < 3) {
            LOGGER.warn("Cannot set translation, invalid data.");
            return;
        }
        mTranslation.set(data[0], data[1], data[2]);
    }

    public Quaternion getRotation() {
        return mRotation;
    }

    public void setRotation(@NotNull Quaternion rotation) {
        Preconditions.checkNotNull(rotation, "Parameter \"rotation\" was null.");
        mRotation.set(rotation);
    }

    public void setRotation(float x, float y, float z, float w) {
        mRotation.set(x, y, z, w);
    }

    public void scale(float scale) {
        mScale.set(mScale.x * scale, mScale.y * scale, mScale.z * scale);
    }

    public void scale(@NotNull Vector3 scale) {
        Preconditions.checkNotNull(scale, "Parameter \"scale\" was null.");
        mScale.set(mScale.x * scale.x, mScale.y * scale.y, mScale.z * scale.z);
    }

    /**
     * The current rotation goes on the left of the product and the new axis-angle quaternion on
     * the right; the result replaces the field reference.
     */
    public void rotate(@NotNull Vector3 axis, float angle) {
        Preconditions.checkNotNull(axis, "Parameter \"axis\" was null.");
        Quaternion q = Quaternion.axisAngle(axis, angle);
        mRotation = Quaternion.multiply(mRotation, q);
    }

    public void rotate(@NotNull Quaternion q) {
        Preconditions.checkNotNull(q, "Parameter \"q\" was null.");
        mRotation = Quaternion.multiply(mRotation, q);
    }

    /**
     * Adds the offset directly to the stored translation, without rotating or scaling it first.
     */
    public void translate(@NotNull Vector3 translation) {
        Preconditions.checkNotNull(translation, "Parameter \"translation\" was null.");
        mTranslation = Vector3.add(mTranslation, translation);
    }

    public Vector3 transformDirection(@NotNull Vector3 direction) {
        Preconditions.checkNotNull(direction, "Parameter \"direction\" was null.");
        return getMatrix().transformDirection(direction);
    }

    public Vector3 transformPoint(@NotNull Vector3 point) {
        Preconditions.checkNotNull(point, "Parameter \"point\" was null.");
        return getMatrix().transformPoint(point);
    }

    public Vector3 applyRotation(@NotNull Vector3 vec) {
        Preconditions.checkNotNull(vec, "Parameter \"vec\" was null.");
        return Quaternion.rotateVector(mRotation, vec);
    }

    /**
     * Reciprocates each nonzero scale component in place and leaves zero ones at zero; for
     * example, (2, 0, 4) becomes (0.5, 0, 0.25). The translation is then rotated by the inverted
     * rotation, multiplied by the new scale and negated. Example: identity rotation, scale (2, 2,
     * 2) and translation (4, 0, 0) give scale (0.5, 0.5, 0.5) and translation (-2, 0, 0), which
     * undoes p' = 2p + 4.
     */
    public void invert() {
        if (Math.abs(mScale.x) > NEAR_ZERO) {
            mScale.x = 1.0f / mScale.x;
        }
        if (Math.abs(mScale.y) > NEAR_ZERO) {
            mScale.y = 1.0f / mScale.y;
        }
        if (Math.abs(mScale.z) > NEAR_ZERO) {
            mScale.z = 1.0f / mScale.z;
        }
        // The rotation must be inverted before the translation is rotated, because the next line
        // uses the inverted rotation.
        mRotation = mRotation.inverted();
        Vector3 t = Quaternion.rotateVector(mRotation, mTranslation);
        mTranslation = new Vector3(-mScale.x * t.x, -mScale.y * t.y, -mScale.z * t.z);
    }

    /**
     * Lays out the matrix column by column: each column of the quaternion's rotation matrix is
     * multiplied by that axis's scale, and the translation fills elements 12 to 14. For example,
     * an identity rotation, scale (2, 3, 4) and translation (1, 2, 3) give a diagonal of 2, 3, 4,
     * 1 and a last column of 1, 2, 3, 1.
     */
    public Matrix getMatrix() {
        // The doubled components and their products are the 2xy-style terms of the
        // quaternion-to-matrix formula. Computing them once lets the array below reuse them.
        float rx = 2.0f * mRotation.x;
        float ry = 2.0f * mRotation.y;
        float rz = 2.0f * mRotation.z;

        float twx = rx * mRotation.w;
        float twy = ry * mRotation.w;
        float twz = rz * mRotation.w;

        float txx = rx * mRotation.x;
        float txy = ry * mRotation.x;
        float txz = rz * mRotation.x;

        float tyy = ry * mRotation.y;
        float tyz = rz * mRotation.y;
        float tzz = rz * mRotation.z;

        return new Matrix(new float[]{mScale.x * (1.0f - (tyy + tzz)), mScale.x * (txy + twz),
                mScale.x * (txz - twy), 0.0f, mScale.y * (txy - twz), mScale.y * (1.0f - (txx + tzz)),
                mScale.y * (tyz + twx), 0.0f, mScale.z * (txz + twy), mScale.z * (tyz - twx),
                mScale.z * (1.0f - (txx + tyy)), 0.0f, mTranslation.x, mTranslation.y, mTranslation.z,
                1.0f});
    }
}
