// Stand-in of Filament's axis-aligned box: a centre and a half extent.
package com.google.android.filament;

public class Box {
    private final float[] mCenter = new float[3];
    private final float[] mHalfExtent = new float[3];

    public Box(float cx, float cy, float cz, float hx, float hy, float hz) {
        setCenter(cx, cy, cz);
        setHalfExtent(hx, hy, hz);
    }

    public void setCenter(float x, float y, float z) {
        mCenter[0] = x;
        mCenter[1] = y;
        mCenter[2] = z;
    }

    public void setHalfExtent(float x, float y, float z) {
        mHalfExtent[0] = x;
        mHalfExtent[1] = y;
        mHalfExtent[2] = z;
    }

    public float[] getCenter() {
        return mCenter;
    }

    public float[] getHalfExtent() {
        return mHalfExtent;
    }
}
