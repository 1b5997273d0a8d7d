// Stand-in of the Filament engine: creates the renderer's objects and entities (plain ints) and
// owns the renderable and transform tables.
package com.google.android.filament;

import java.util.concurrent.atomic.AtomicInteger;

public class Engine {
    private final AtomicInteger mNextEntity = new AtomicInteger(1);
    private RenderableManager mRenderableManager = new RenderableManager();
    private TransformManager mTransformManager = new TransformManager();

    public static Engine create() {
        if (!Filament.sReady) {
            throw new IllegalStateException("Filament.init was not called");
        }
        return new Engine();
    }

    public void destroy() {
        mRenderableManager.mBoxes.clear();
        mTransformManager.mTransforms.clear();
    }

    public int createEntity() {
        return mNextEntity.getAndIncrement();
    }

    public Camera createCamera() {
        return new Camera();
    }

    public View createView() {
        return new View();
    }

    public Renderer createRenderer() {
        return new Renderer(this);
    }

    public Scene createScene() {
        return new Scene();
    }

    // Cameras and renderers hold no engine memory here; the garbage collector frees them.
    public void destroyCamera(Camera camera) {
    }

    public void destroyRenderer(Renderer renderer) {
    }

    public void destroyView(View view) {
        view.setScene(null);
    }

    public void destroyScene(Scene scene) {
        scene.mEntities.clear();
    }

    public RenderableManager getRenderableManager() {
        return mRenderableManager;
    }

    public TransformManager getTransformManager() {
        return mTransformManager;
    }
}
