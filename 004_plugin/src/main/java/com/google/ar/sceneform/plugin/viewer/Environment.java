/*
 * Provides a viewer backdrop: each subclass names a skybox SFB, a light-probe SFB and a lighting
 * asset name. initialize runs on the Filament thread and passes any resource it has not yet
 * created to ResourceManager.load. When loading finishes, the callback goes back to the Filament
 * thread, builds the skybox model instance and the lighting instance, sets the ready flag and runs
 * every queued doOnEnvironmentReady callback. Until that happens, getEnvironmentModel and
 * getEnvironmentLighting return null.
 */
package com.google.ar.sceneform.plugin.viewer;

import com.google.android.filament.Engine;
import com.google.android.filament.Renderer;
import com.google.ar.sceneform.assets.LightingData;
import com.google.ar.sceneform.assets.LightingInstance;
import com.google.ar.sceneform.assets.LoadedBundle;
import com.google.ar.sceneform.assets.ModelData;
import com.google.ar.sceneform.assets.ModelInstance;
import com.google.ar.sceneform.plugin.viewer.Resource.ResourceManager;
import com.google.ar.sceneform.plugin.viewer.ResourceImpl.BuiltInSFBResource;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Environment {
    protected static final Logger LOGGER = Logger.getInstance(Environment.class.getName());

    /**
     * Returns null until the first initialize call, and initialize uses that null to decide
     * whether to create and queue the skybox resource.
     */
    public ResourceManager.Resource getEnvironmentSfb() {
        return mySkybox;
    }

    public ResourceManager.Resource getLightProbesSfb() {
        return myLightProbes;
    }

    public abstract String getEnvironmentSfbUri();

    public abstract String getLightProbesSfbUri();

    public abstract String getLightProbesAssetName();

    /**
     * Resource handles are created by the first initialize call and kept, so later calls do not
     * create them again.
     */
    BuiltInSFBResource mySkybox;
    BuiltInSFBResource myLightProbes;
    /**
     * Filament objects are built from the loaded bundles on the Filament thread; callers add the
     * instances to a scene.
     */
    ModelData mySkyboxData;
    ModelInstance mySkyboxInstance;
    LightingData myLightingData;
    LightingInstance myLightingInstance;

    public ModelInstance getEnvironmentModel() {
        return mySkyboxInstance;
    }

    public LightingInstance getEnvironmentLighting() {
        return myLightingInstance;
    }

    /**
     * Written only on the Filament thread inside the load callback, and read under the list's lock
     * by doOnEnvironmentReady.
     */
    protected boolean myEnvironmentIsReady = false;
    /**
     * The synchronized list is also the lock object that both queuing and draining hold, so the
     * two never interleave.
     */
    protected List<Runnable> myOnEnvironmentReady = Collections.synchronizedList(new ArrayList<Runnable>());

    public void initialize(Renderer render) {
        // Checked first because this method and its callback touch Filament objects, which belong
        // to the Filament thread.
        Filamentor.assertIsFilamentThread();

        ArrayList<ResourceManager.Resource> sfbsToLoad = new ArrayList<>();

        // Only resources that no earlier call created are created and added, so a later call adds
        // neither resource to the load list.
        if (getEnvironmentSfb() == null) {
            mySkybox = new BuiltInSFBResource(getEnvironmentSfbUri());
            sfbsToLoad.add(mySkybox);
        }
        if (getLightProbesSfb() == null) {
            myLightProbes = new BuiltInSFBResource(getLightProbesSfbUri());
            sfbsToLoad.add(myLightProbes);
        }

        // Once sfbs are loaded on background thread, create skybox model and lighting data on filament thread
        ResourceManager.load(sfbsToLoad, new Runnable() {
            @Override
            public void run() {
                // The load callback can run on a loader thread, so building the Filament objects
                // is posted back to the Filament thread.
                Filamentor.invokeOnFilamentThread(() -> {
                    if (mySkybox != null) {
                        mySkyboxData = mySkybox.getBundle().createModel(FilamentProvider.getFilamentor().getEngine());
                        mySkyboxInstance = mySkyboxData.create();
                    }
                    if (myLightProbes != null) {
                        // The subclass's asset name picks which lighting entry of the light-probe
                        // bundle is built.
                        LoadedBundle lightProbesBundle = getLightProbesSfb().getBundle();
                        Engine engine = FilamentProvider.getFilamentor().getEngine();
                        LightingData lightingData = lightProbesBundle.createLightingData(engine, getLightProbesAssetName());
                        myLightingInstance = lightingData.create();
                    }
                    // The flag is set before draining, so a callback that is blocked on the lock
                    // during the drain sees true afterwards and runs at once instead of being
                    // queued.
                    myEnvironmentIsReady = true;
                    notifyEnvironmentIsReady();
                });
            }
        });
    }

    /**
     * If ready, the callback runs at once on the caller's thread. Otherwise it is queued and runs
     * on the Filament thread when loading finishes. The flag is read under the list's lock, so a
     * callback cannot be queued after the queue was drained.
     */
    public void doOnEnvironmentReady(Runnable run) {
        synchronized (myOnEnvironmentReady) {
            if (myEnvironmentIsReady) {
                run.run();
            } else {
                myOnEnvironmentReady.add(run);
            }
        }
    }

    /**
     * Runs queued callbacks in the order they were added, on the calling thread, which is the
     * Filament thread when called from initialize. The list is emptied under the same lock, so
     * each callback runs once.
     */
    protected void notifyEnvironmentIsReady() {
        synchronized (myOnEnvironmentReady) {
            for (Runnable runnable : myOnEnvironmentReady) {
                runnable.run();
            }
            myOnEnvironmentReady.clear();
        }
    }
}
