// Stand-in of a Filament camera: a look-at view and a perspective projection, used by the
// stand-in renderer to place points on screen.
package com.google.android.filament;

public class Camera {
    public enum Fov {
        VERTICAL,
        HORIZONTAL
    }

    private double[] mEye = {0, 0, 1};
    private double[] mSide = {1, 0, 0};
    private double[] mUp = {0, 1, 0};
    private double[] mForward = {0, 0, -1};
    private double mTanX = 1;
    private double mTanY = 1;
    double mNear = 0.1;
    float[] mExposure = new float[3];

    public void lookAt(double eyeX, double eyeY, double eyeZ, double centerX, double centerY,
            double centerZ, double upX, double upY, double upZ) {
        mEye = new double[] {eyeX, eyeY, eyeZ};
        mForward = normalize(new double[] {centerX - eyeX, centerY - eyeY, centerZ - eyeZ});
        mSide = normalize(cross(mForward, new double[] {upX, upY, upZ}));
        mUp = cross(mSide, mForward);
    }

    public void setProjection(double fovInDegrees, double aspect, double near, double far, Fov direction) {
        double tan = Math.tan(Math.toRadians(fovInDegrees) / 2);
        mTanX = direction == Fov.HORIZONTAL ? tan : tan * aspect;
        mTanY = direction == Fov.HORIZONTAL ? tan / aspect : tan;
        mNear = near;
    }

    public void setExposure(float aperture, float shutterSpeed, float sensitivity) {
        mExposure = new float[] {aperture, shutterSpeed, sensitivity};
    }

    /** World point to view space: x right, y up, z the distance in front of the camera. */
    double[] toView(double[] p) {
        double[] d = {p[0] - mEye[0], p[1] - mEye[1], p[2] - mEye[2]};
        return new double[] {dot(d, mSide), dot(d, mUp), dot(d, mForward)};
    }

    /** View-space point in front of the camera to normalized device x and y (-1..1). */
    double[] project(double[] v) {
        return new double[] {v[0] / (v[2] * mTanX), v[1] / (v[2] * mTanY)};
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static double[] cross(double[] a, double[] b) {
        return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    private static double[] normalize(double[] a) {
        double l = Math.sqrt(dot(a, a));
        return new double[] {a[0] / l, a[1] / l, a[2] / l};
    }
}
