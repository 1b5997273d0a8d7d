// Stand-in of a Filament view: what the renderer draws (scene through camera), where (viewport)
// and on what background (clear colour).
package com.google.android.filament;

public class View {
    Scene mScene;
    Camera mCamera;
    Viewport mViewport = new Viewport(0, 0, 1, 1);
    float[] mClearColor = {0, 0, 0, 1};
    boolean mClearColorTarget;
    int mSampleCount = 1;

    public void setScene(Scene scene) {
        mScene = scene;
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    public void setViewport(Viewport viewport) {
        mViewport = viewport;
    }

    public void setClearColor(float r, float g, float b, float a) {
        mClearColor = new float[] {r, g, b, a};
    }

    public void setClearTargets(boolean color, boolean depth, boolean stencil) {
        mClearColorTarget = color;
    }

    // More than one sample smooths the edges.
    public void setSampleCount(int count) {
        mSampleCount = count;
    }
}
