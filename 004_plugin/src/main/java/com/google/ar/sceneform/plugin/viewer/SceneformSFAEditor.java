/*
 * Shows a model bundle in a shared Filament viewer while presenting the matching source file as an
 * ordinary text editor. The constructor starts loading a VirtualSFBResource and looks up the
 * FilamentViewer inside the "Viewer" tool window in the background. selectNotify chains the
 * viewer's initialization, the resource becoming ready and a task on the Filament thread; there it
 * creates or clears this editor's scene, builds one model instance and hands it to the viewer with
 * a restored or auto-focused camera. The scene, the instance and its ModelData are changed on the
 * Filament thread, through reload, unload and dispose as well. The remaining TextEditor methods
 * forward to the wrapped text editor.
 */
package com.google.ar.sceneform.plugin.viewer;

import com.google.android.filament.Engine;
import com.google.android.filament.Scene;
import com.google.ar.sceneform.assets.ModelData;
import com.google.ar.sceneform.assets.ModelInstance;
import com.google.ar.sceneform.plugin.GradlePluginConnection;
import com.google.ar.sceneform.plugin.viewer.Resource.ResourceManager;
import com.google.ar.sceneform.plugin.viewer.ResourceImpl.VirtualSFBResource;
import com.google.ar.sceneform.plugin.viewer.scene.OrbitCamera;
import com.google.common.util.concurrent.Uninterruptibles;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.pom.Navigatable;
import com.intellij.ui.content.Content;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class SceneformSFAEditor extends UserDataHolderBase implements TextEditor,
        ResourceManager.Resource.DataReloaded<ModelData>, ResourceManager.Resource.DataUnloaded<ModelData> {

    private static final Logger LOGGER = Logger.getInstance(SceneformSFAEditor.class.getName());

    protected final Project myProject;
    private final PropertyChangeSupport myChangeSupport;
    @NotNull
    protected final VirtualFile mySfaFile;
    @NotNull
    protected final VirtualFile mySfbFile;
    private Module myModule;
    private TextEditor myWrappedTextEditor;
    private final VirtualSFBResource myResource;
    private FilamentViewer myViewer;
    private final Set<String> myRcbDependentPaths = new HashSet();
    /**
     * Persisted camera state; getState fills it from the viewer and selectNotify restores the
     * viewer camera from it.
     */
    private SFBEditorState myEditorState = new SFBEditorState();

    /**
     * Kept alongside myInstance because the instance must be destroyed through the ModelData that
     * created it.
     */
    private ModelData myData;
    private ModelInstance myInstance;
    private Scene myScene;
    private Engine myEngine;
    /**
     * Taken from the resource's bundle in buildScene and passed to the viewer with the scene.
     */
    private String[] myAnimationNames;


    SceneformSFAEditor(@NotNull Project project, @NotNull VirtualFile file, @NotNull VirtualFile sfbFile) {
        myProject = project;
        mySfaFile = file;
        mySfbFile = sfbFile;

        myModule = GradlePluginConnection.getSelectedModule(project, file);
        myChangeSupport = new PropertyChangeSupport(this);
        // The wrapped platform editor supplies the visible text UI; this class only adds the 3D
        // preview.
        myWrappedTextEditor = (TextEditor) TextEditorProvider.getInstance().createEditor(project, file);
        myResource = new VirtualSFBResource(project, mySfbFile, mySfaFile);

        // Registering the wrapped editor as a child ties its disposal to this editor's disposal.
        Disposer.register(this, myWrappedTextEditor);

        // Callbacks are added before load starts, so a reload or unload that follows the load
        // reaches this editor.
        myResource.addOnResourceReloadedCallback(this);
        myResource.addOnResourceUnloadedCallback(this);

        ResourceManager.load(myResource);

        // Locate the FilamentViewer hosted in the "Viewer" tool window once it is activated.
        ToolWindowManager.getInstance(myProject).invokeLater(new Runnable() {
            @Override
            public void run() {
                final ToolWindow window = ToolWindowManager.getInstance(myProject).getToolWindow("Viewer");

                // The tool window's contents are read only after activation completes, in the
                // doWhenDone callback.
                window.activate(null);

                window.getActivation().doWhenDone(new Runnable() {
                    @Override
                    public void run() {
                        Content[] content = window.getContentManager().getContents();


                        // Only direct children of JPanel contents are searched; if no
                        // FilamentViewer is found, myViewer stays null and selectNotify logs an
                        // error.
                        for (Content item : content) {
                            JComponent component = item.getComponent();

                            if (component instanceof JPanel) {
                                Component[] componentsInPanel = ((JPanel) component).getComponents();

                                for (Component componentInPanel : componentsInPanel) {
                                    if (componentInPanel instanceof FilamentViewer) {
                                        myViewer = (FilamentViewer) componentInPanel;
                                        break;
                                    }
                                }
                            }

                            // The break above leaves only the inner loop, so this check stops the
                            // outer loop once a viewer is found.
                            if (myViewer != null) {
                                break;
                            }
                        }
                    }
                });



            }
        });

    }

    /**
     * Must run on the Filament thread and needs myViewer, whose renderer provides the grid
     * environment. It creates this editor's scene and adds the environment model and lighting once
     * the environment is ready.
     */
    void initializeScene() {

        Filamentor.assertIsFilamentThread();
        myEngine = FilamentProvider.getFilamentor().getEngine();
        myScene = myEngine.createScene();

        final Environment env = EnvironmentManager.getEnvironment(EnvironmentManager.EnvironmentKind.Grid, myViewer.getRenderer());

        env.doOnEnvironmentReady(new Runnable() {
            @Override
            public void run() {
                // Adding to the scene is posted to the Filament thread instead of being done
                // directly in the readiness callback.
                Filamentor.invokeOnFilamentThread(() -> {
                    env.getEnvironmentModel().addToScene(myScene);
                    env.getEnvironmentLighting().addToScene(myScene);
                });
            }
        });
    }

    @Override
    public void dispose() {

        // Teardown runs on the Filament thread. The instance is released first, then the resource
        // is unloaded, then the viewer is moved off this scene, and only then is the scene
        // destroyed.
        Filamentor.invokeOnFilamentThread(new Runnable() {
            @Override
            public void run() {
                clearScene();
                ResourceManager.unload(myResource);

                // The viewer is switched to its default scene before destruction, so it never
                // keeps a destroyed scene; another editor's scene is left in place.
                if (myViewer != null && myViewer.getScene() == myScene) {
                    myViewer.setDefaultScene();
                }

                // myScene is still null if this editor was never shown, because the scene is only
                // created on first selection.
                if(myScene != null)
                {
                    myEngine.destroyScene(myScene);
                    myScene = null;
                }

            }
        });


    }

    @NotNull
    public VirtualFile getFile() {
        return myWrappedTextEditor.getFile();
    }

    @Override
    @NotNull
    public JComponent getComponent() {
        return myWrappedTextEditor.getComponent();
    }

    @Override
    @NotNull
    public JComponent getPreferredFocusedComponent() {
        return myWrappedTextEditor.getPreferredFocusedComponent();
    }

    @Override
    @NotNull
    public Editor getEditor() {
        return myWrappedTextEditor.getEditor();
    }

    @Override
    @NotNull
    public String getName() {
        return "SFA";
    }

    @NotNull
    public FileEditorState getState(@NotNull FileEditorStateLevel level) {

        SFBEditorState.build();

        // The camera is recorded only while the viewer shows this editor's scene, so another
        // editor's camera is never saved here.
        if (myEditorState != null && myViewer != null && myViewer.getScene() == myScene && myViewer.getCamera() != null) {
            myEditorState.setCameraState(myViewer.getCamera().getState());
        }

        return myEditorState;
    }

    public void setState(@NotNull FileEditorState state) {

        // State of any other type is ignored and the current state is kept.
        if (state instanceof SFBEditorState) {
            myEditorState = (SFBEditorState) state;
        }
    }

    public boolean isModified() {
        return myWrappedTextEditor.isModified();

    }

    public boolean isValid() {
        return myWrappedTextEditor.isValid();
    }

    /**
     * Records whether initializeScene has run; it is read and set only inside the Filament-thread
     * task in selectNotify.
     */
    boolean init = false;

    /**
     * For example, in a split view where another file's editor is also selected, the loop returns
     * early and the viewer is not switched to this model.
     */
    public void selectNotify() {

        myWrappedTextEditor.selectNotify();

        final FileEditor[] editors = FileEditorManager.getInstance(myProject).getSelectedEditors();

        for (FileEditor editor : editors) {
            if (editor.getFile() != getFile()) {
                return;
            }
        }

        ToolWindowManager.getInstance(myProject).invokeLater(new Runnable() {
            @Override
            public void run() {

                if (myViewer == null) {
                    LOGGER.error("Viewer was not ready to load a model.");
                    return;
                }

                // The scene is built only after the viewer is initialized and the resource is
                // ready, in that order, and then on the Filament thread.
                myViewer.doWhenInitialized(new Runnable() {
                    @Override
                    public void run() {


                        myResource.doOnResourceReady(new Runnable() {
                            @Override
                            public void run() {

                                Filamentor.invokeOnFilamentThread(() ->
                                {
                                    try {
                                        // The first selection creates the scene; later selections
                                        // remove the previous instance first, so the scene holds
                                        // at most one instance from this editor.
                                        if (!init) {
                                            init = true;
                                            initializeScene();
                                        } else {
                                            clearScene();
                                        }

                                        buildScene(myResource.data());

                                        OrbitCamera viewerCamera = myViewer.getCamera();

                                        // Auto-focus fits the camera to the model once, clears the
                                        // flag and saves the resulting camera targets into the
                                        // state.
                                        if (myEditorState != null && myEditorState.myAutoFocus) {
                                            myViewer.focusViewer(myInstance);
                                            myEditorState.myAutoFocus = false;
                                            myEditorState.myCameraState.copyTargets(viewerCamera.getState());

                                        } else if (myViewer.getScene() != myScene) {
                                            myViewer.setYawPitchZoom(myEditorState.myCameraState.myYaw, myEditorState.myCameraState.myPitch, myEditorState.myCameraState.myZoom);
                                            viewerCamera.getState().copyTargets(myEditorState.myCameraState);
                                            viewerCamera.refocus();
                                        }


                                        myViewer.setScene(myScene, myInstance, myResource.getBundle());
                                        myViewer.setAnimations(myAnimationNames);
                                    } catch (Exception e) {
                                        LOGGER.error(e);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    public void deselectNotify() {
        myWrappedTextEditor.deselectNotify();
    }

    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
        myWrappedTextEditor.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {
        myWrappedTextEditor.removePropertyChangeListener(listener);
    }

    public BackgroundEditorHighlighter getBackgroundHighlighter() {
        return myWrappedTextEditor.getBackgroundHighlighter();
    }

    public FileEditorLocation getCurrentLocation() {
        return myWrappedTextEditor.getCurrentLocation();
    }

    public StructureViewBuilder getStructureViewBuilder() {
        return myWrappedTextEditor.getStructureViewBuilder();
    }

    public boolean canNavigateTo(@NotNull Navigatable navigatable) {
        return myWrappedTextEditor.canNavigateTo(navigatable);
    }

    public void navigateTo(@NotNull Navigatable navigatable) {
        myWrappedTextEditor.navigateTo(navigatable);
    }

    public String toString() {
        return "Editor: " + mySfaFile;
    }

    /**
     * Blocks the caller until the resource reports ready or the timeout passes; interrupts do not
     * end the wait, and a timeout throws with the bundle path in the message.
     */
    public void waitForLoaded(long timeout, @NotNull TimeUnit unit) throws TimeoutException {
        CountDownLatch loaded = new CountDownLatch(1);
        myResource.doOnResourceReady(loaded::countDown);
        if (!Uninterruptibles.awaitUninterruptibly(loaded, timeout, unit)) {
            throw new TimeoutException("Model not loaded (" + mySfbFile.getPath() + ")");
        }
    }

    @Override
    public void onReloaded(final ModelData data) {

        // The rebuild is posted to the Filament thread because the scene and instance are only
        // changed there.
        Filamentor.invokeOnFilamentThread(new Runnable() {
            @Override
            public void run() {

                // Before the first show there is no scene, and maybe no viewer yet; selectNotify
                // builds the scene from the reloaded data.
                if (myScene == null) {
                    return;
                }

                clearScene();

                buildScene(data);

                // The viewer takes the new model, and the camera is refocused on the new instance,
                // only while the viewer shows this editor's scene.
                if (myViewer.getScene() == myScene) {
                    myViewer.setScene(myScene, myInstance, myResource.getBundle());
                    myViewer.setAnimations(myAnimationNames);

                    // myInstance is null when the reloaded data was null, so there is nothing to
                    // focus on.
                    if (myInstance != null) {
                        myViewer.getCamera().focusOnNode(myInstance);
                    }
                }

            }
        });
    }

    @Override
    public void onUnloaded(ModelData data) {
        // Unlike onReloaded, this does not post to the Filament thread; callers must already be on
        // it, and the assert checks this. The scene itself is kept.
        Filamentor.assertIsFilamentThread();
        clearScene();
    }

    private void clearScene() {
        // If the viewer shows this scene, it first lets go of the instance, so it never renders
        // or animates an instance that is being destroyed. The viewer keeps showing this scene,
        // and another editor's scene is left alone.
        if (myViewer != null && myViewer.getScene() == myScene) {
            myViewer.setScene(myScene, null, null);
        }

        // The instance is removed from the scene before its ModelData destroys it. If there is no
        // instance, only myData is reset, so a second call does no further work.
        if (myInstance != null) {
            myInstance.removeFromScene(myScene);
            myData.destroy(myInstance);
            myInstance = null;
        }

        myData = null;
    }

    /**
     * Requires myScene to exist. Null data leaves the scene empty and keeps the animation names
     * from the previous build; the names come from the resource's bundle rather than from the
     * data.
     */
    private void buildScene(ModelData data) {
        if (data != null) {

            myAnimationNames = myResource.getBundle().getAnimationNames();

            myData = data;
            myInstance = myData.create();
            myInstance.addToScene(myScene);
        }
    }
}
