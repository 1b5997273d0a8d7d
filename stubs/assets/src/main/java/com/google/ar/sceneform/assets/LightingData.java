// Stand-in of a bundle's lighting: each instance is one light entity.
package com.google.ar.sceneform.assets;

import com.google.android.filament.Engine;

public class LightingData {
    private final Engine mEngine;

    LightingData(Engine engine) {
        mEngine = engine;
    }

    public LightingInstance create() {
        return new LightingInstance(mEngine.createEntity());
    }
}
