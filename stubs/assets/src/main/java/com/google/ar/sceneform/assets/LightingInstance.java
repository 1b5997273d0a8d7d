// Stand-in of a lighting instance: a light entity that lights the scenes it is added to.
package com.google.ar.sceneform.assets;

import com.google.android.filament.Scene;

public class LightingInstance {
    private final int mEntity;

    LightingInstance(int entity) {
        mEntity = entity;
    }

    public int getEntity() {
        return mEntity;
    }

    public void addToScene(Scene scene) {
        scene.addEntity(mEntity);
    }
}
