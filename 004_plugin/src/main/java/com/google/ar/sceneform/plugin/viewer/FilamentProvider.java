/*
 * Application component that owns the process-wide Filamentor and AnimationPlayer in static
 * fields. initComponent stores a new Filamentor and registers itself as an application listener
 * tied to its own lifetime. It then loads the native filament-jni and loader-jni libraries and
 * starts the Filamentor. dispose releases ResourceManager resources and then shuts the Filamentor
 * down. Other classes reach the engine and the player through the static getters.
 */
package com.google.ar.sceneform.plugin.viewer;

import com.google.android.filament.Filament;
import com.google.ar.sceneform.assets.AnimationPlayer;
import com.google.ar.sceneform.plugin.viewer.Resource.ResourceManager;
import com.google.plugin.tools.LibLoader;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.jetbrains.annotations.NotNull;

public class FilamentProvider implements ApplicationListener, BaseComponent, Disposable {

    private static final Logger LOGGER = Logger.getInstance(SceneformSFBProvider.class.getName());
    private static final String NAME = "FilamentProvider";

    private static Filamentor myFilamentor;
    private static AnimationPlayer myPlayer;

    @Override
    public void initComponent() {
        // Must come before startEngine, which reads the Filamentor back through getFilamentor.
        provideFilamentor(new Filamentor());

        // Passing this component as the parent Disposable removes the listener when the component
        // is disposed.
        ApplicationManager.getApplication().addApplicationListener(this, this);

        startEngine();
    }

    @Override
    public void dispose() {
        // ResourceManager is disposed first, and only then is the Filamentor shut down.
        ResourceManager.dispose();
        stopEngine();
    }

    @NotNull
    @Override
    public String getComponentName() {
        return NAME;
    }

    /**
     * The first Filamentor wins and later calls are ignored, so the static engine owner is set at
     * most once.
     */
    private static void provideFilamentor(Filamentor filamentor) {
        if (myFilamentor == null) {
            myFilamentor = filamentor;
        }
    }

    public static Filamentor getFilamentor() {
        return myFilamentor;
    }

    /**
     * Uses the same first-one-wins rule as provideFilamentor; getPlayer returns null until some
     * caller provides a player.
     */
    public static void providePlayer(AnimationPlayer player) {
        if (myPlayer == null) {
            myPlayer = player;
        }
    }

    public static AnimationPlayer getPlayer() {
        return myPlayer;
    }

    // region ApplicationListener implementation

    @Override
    public boolean canExitApplication() {
        return true;
    }

    @Override
    public void applicationExiting() {

    }

    @Override
    public void beforeWriteActionStart(@NotNull Object action) {

    }

    @Override
    public void writeActionStarted(@NotNull Object action) {

    }

    @Override
    public void writeActionFinished(@NotNull Object action) {

    }

    @Override
    public void afterWriteActionFinished(@NotNull Object action) {

    }

    // endregion

    private void startEngine() {
        try {
            LOGGER.info("Loading filament lib");
            // LibLoader prepares each native library before it is loaded. filament-jni is loaded
            // through Filament.init, and loader-jni comes second, loaded directly by
            // System.loadLibrary.
            LibLoader.prepareDynamicLibrary("filament-jni");
            Filament.init();

            LibLoader.prepareDynamicLibrary("loader-jni");
            System.loadLibrary("loader-jni");

            LOGGER.info("Starting Filament");
            FilamentProvider.getFilamentor().start();
        } catch (IOException e) {
            LOGGER.error(e);
        }
    }

    private void stopEngine() {
        try {
            // Both checked exceptions from shutdown are logged and not rethrown, so dispose still
            // returns normally.
            FilamentProvider.getFilamentor().shutdown();
        } catch (InterruptedException e) {
            LOGGER.error(e);
        } catch (InvocationTargetException e) {
            LOGGER.error(e);
        }
    }
}
