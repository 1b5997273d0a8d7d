package com.google.ar.sceneform.filament.wrapper;

/**
 * 4x4 matrix stored column by column: entry (row r, column c) is data[4 * c + r], and the
 * translation is at 12 to 14, as {@link Transform#getMatrix()} builds it.
 */
public class Matrix {
    public float[] data;

    public Matrix(float[] data) {
        this.data = data;
    }

    public Vector3 transformPoint(Vector3 p) {
        Vector3 v = transformDirection(p);
        return new Vector3(v.x + data[12], v.y + data[13], v.z + data[14]);
    }

    /**
     * Applies the upper 3x3 part only (rotation and scale), no translation.
     */
    public Vector3 transformDirection(Vector3 d) {
        return new Vector3(data[0] * d.x + data[4] * d.y + data[8] * d.z,
                data[1] * d.x + data[5] * d.y + data[9] * d.z,
                data[2] * d.x + data[6] * d.y + data[10] * d.z);
    }

    /**
     * Lengths of the first three columns, so always positive or zero.
     */
    public Vector3 extractScale() {
        return new Vector3(columnLength(0), columnLength(4), columnLength(8));
    }

    public Vector3 extractTranslation() {
        return new Vector3(data[12], data[13], data[14]);
    }

    /**
     * Rotation of the upper 3x3 part after dividing each column by its length; a zero column
     * gives NaN.
     */
    public Quaternion extractQuaternion() {
        Vector3 s = extractScale();
        float m00 = data[0] / s.x, m10 = data[1] / s.x, m20 = data[2] / s.x;
        float m01 = data[4] / s.y, m11 = data[5] / s.y, m21 = data[6] / s.y;
        float m02 = data[8] / s.z, m12 = data[9] / s.z, m22 = data[10] / s.z;
        float trace = m00 + m11 + m22;
        Quaternion q = Quaternion.identity();
        // Divides by the largest of 4w, 4x, 4y, 4z to stay accurate near 180 degrees.
        if (trace > 0) {
            float r = (float) Math.sqrt(trace + 1) * 2;
            q.set((m21 - m12) / r, (m02 - m20) / r, (m10 - m01) / r, 0.25f * r);
        } else if (m00 > m11 && m00 > m22) {
            float r = (float) Math.sqrt(1 + m00 - m11 - m22) * 2;
            q.set(0.25f * r, (m01 + m10) / r, (m02 + m20) / r, (m21 - m12) / r);
        } else if (m11 > m22) {
            float r = (float) Math.sqrt(1 + m11 - m00 - m22) * 2;
            q.set((m01 + m10) / r, 0.25f * r, (m12 + m21) / r, (m02 - m20) / r);
        } else {
            float r = (float) Math.sqrt(1 + m22 - m00 - m11) * 2;
            q.set((m02 + m20) / r, (m12 + m21) / r, 0.25f * r, (m10 - m01) / r);
        }
        return q;
    }

    private float columnLength(int i) {
        return (float) Math.sqrt(data[i] * data[i] + data[i + 1] * data[i + 1] + data[i + 2] * data[i + 2]);
    }
}
