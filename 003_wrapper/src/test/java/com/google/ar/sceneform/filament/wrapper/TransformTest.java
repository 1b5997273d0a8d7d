package com.google.ar.sceneform.filament.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransformTest {
    private static final float EPS = 1e-5f;

    private static void assertVector(float x, float y, float z, Vector3 v) {
        assertArrayEquals(new float[]{x, y, z}, new float[]{v.x, v.y, v.z}, EPS);
    }

    @Test
    public void transformsPointsAndDirections() {
        // 90 degrees about z, then scale 2, then translation (1,2,3).
        Transform t = new Transform(Quaternion.axisAngle(new Vector3(0, 0, 1), 90),
                new Vector3(1, 2, 3), new Vector3(2, 2, 2));
        assertVector(1, 4, 3, t.transformPoint(new Vector3(1, 0, 0)));
        assertVector(0, 2, 0, t.transformDirection(new Vector3(1, 0, 0)));
        assertVector(0, 1, 0, t.applyRotation(new Vector3(1, 0, 0)));
    }

    @Test
    public void matrixIsColumnMajorWithScaledRotationColumns() {
        Transform t = new Transform(Quaternion.axisAngle(new Vector3(0, 0, 1), 90),
                new Vector3(5, 6, 7), new Vector3(2, 3, 4));
        // Columns: 2 * (0,1,0), 3 * (-1,0,0), 4 * (0,0,1), then the translation.
        assertArrayEquals(new float[]{0, 2, 0, 0, -3, 0, 0, 0, 0, 0, 4, 0, 5, 6, 7, 1},
                t.getMatrix().data, EPS);
    }

    @Test
    public void rotateAppliesTheNewRotationFirst() {
        Transform t = new Transform();
        t.rotate(new Vector3(1, 0, 0), 90);
        t.rotate(new Vector3(0, 1, 0), 90);
        // y turns x to -z, then x turns -z to y; the other order would give -z.
        assertVector(0, 1, 0, t.applyRotation(new Vector3(1, 0, 0)));
    }

    @Test
    public void setMatrixGivesBackScaleRotationAndTranslation() {
        // A general rotation, and 180 degrees about each axis for each way of extracting it.
        Vector3[] axes = {new Vector3(1, 2, 3), new Vector3(1, 0, 0), new Vector3(0, 1, 0),
                new Vector3(0, 0, 1)};
        float[] degrees = {70, 180, 180, 180};
        for (int i = 0; i < axes.length; i++) {
            Quaternion q = Quaternion.axisAngle(axes[i], degrees[i]);
            Transform t = new Transform(q, new Vector3(1, -2, 3), new Vector3(2, 3, 4));
            Transform back = new Transform();
            back.set(t.getMatrix());
            assertVector(2, 3, 4, back.getScale());
            assertVector(1, -2, 3, back.getTranslation());
            // q and -q are the same rotation.
            assertEquals(1, Math.abs(Quaternion.dot(q, back.getRotation())), EPS);
        }
    }

    @Test
    public void invertUndoesTheTransformAndKeepsZeroScale() {
        Transform t = new Transform(Quaternion.axisAngle(new Vector3(0, 0, 1), 90),
                new Vector3(1, 2, 3), new Vector3(2, 2, 2));
        Transform inverse = t.copy();
        inverse.invert();
        assertVector(4, -5, 6, inverse.transformPoint(t.transformPoint(new Vector3(4, -5, 6))));

        // A zero scale component stays 0 and drops that part of the translation.
        Transform flat = new Transform(new Vector3(2, 5, 8));
        flat.setScale(2, 0, 4);
        flat.invert();
        assertVector(0.5f, 0, 0.25f, flat.getScale());
        assertVector(-1, 0, -2, flat.getTranslation());
    }
}
