/*
 * Declares what a loadable asset tracked by ResourceManager must offer: a load state and a
 * readiness flag, the bundle it holds, callbacks to run when it becomes ready, reload and unload
 * listeners, and a dispose step for those callbacks.
 */
package com.google.ar.sceneform.plugin.viewer.Resource;

import com.google.ar.sceneform.assets.LoadedBundle;

interface IResource {

    public enum State {
        Load,
        Loaded,
        Loading,
        Unloaded
    }


    public State state();

    public void setState(State state);

    public boolean resourceReady();

    LoadedBundle getBundle();

    void doOnResourceReady(Runnable run);

    void addOnResourceReloadedCallback(ResourceManager.Resource.DataReloaded reloaded);

    void addOnResourceUnloadedCallback(ResourceManager.Resource.DataUnloaded unloaded);

    void removeOnResourceReloadedCallback(ResourceManager.Resource.DataReloaded reloaded);

    void removeOnResourceUnloadedCallback(ResourceManager.Resource.DataUnloaded unloaded);

    void dispose();
}
