// Stand-in of a bundle's animation: its instances play on an AnimationPlayer's clock.
package com.google.ar.sceneform.assets;

import java.util.ArrayList;
import java.util.List;

public class AnimationData {
    final List<AnimationInstance> mInstances = new ArrayList<>();

    public AnimationInstance create(AnimationPlayer player) {
        AnimationInstance instance = new AnimationInstance(player);
        mInstances.add(instance);
        return instance;
    }

    public void destroy(AnimationInstance instance) {
        mInstances.remove(instance);
    }
}
