/*
 * Keeps an .sfb model bundle loaded as a viewer resource and reloads it when one of its source
 * files changes. Loading goes through loadSfb, which builds the bundle and model on the Filament
 * thread from the resource executor and then fills myLoadedBundle and myData. doLoad and doReload
 * then record the bundle's input paths plus the .sfa path in mySfbDependentPaths. contentsChanged
 * matches each edited file's converter path against that set, asks the Gradle connection to
 * regenerate the .sfb, and reloads from the file it reports. Teardown in doUnload and doReload
 * runs on the Filament thread and destroys the model before its bundle.
 */
package com.google.ar.sceneform.plugin.viewer.ResourceImpl;

import com.google.ar.sceneform.assets.LoadedBundle;
import com.google.ar.sceneform.assets.LoaderInProc;
import com.google.ar.sceneform.assets.ModelData;
import com.google.ar.sceneform.plugin.GradlePluginConnection;
import com.google.ar.sceneform.plugin.viewer.FilamentProvider;
import com.google.ar.sceneform.plugin.viewer.Filamentor;
import com.google.ar.sceneform.plugin.viewer.Resource.ResourceManager;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

public class VirtualSFBResource extends ResourceManager.Resource<ModelData> {
    private static final Logger LOGGER = Logger.getInstance(VirtualSFBResource.class.getName());

    /**
     * Carries the bundle and its model out of the Filament-thread step, so the future can hand
     * both to the success callback at once.
     */
    class SfbLoadResult {
        LoadedBundle bundle;
        ModelData data;

        SfbLoadResult(LoadedBundle bundle, ModelData data) {
            this.bundle = bundle;
            this.data = data;
        }
    };


    /**
     * Null until the first load succeeds and again after an unload; myData is created by
     * myLoadedBundle and is destroyed through it.
     */
    private LoadedBundle myLoadedBundle;
    private ModelData myData;
    /**
     * Converter paths of every input of the loaded bundle, plus the .sfa itself. doLoad and
     * doReload clear and refill this set on the executor while file events read it on the event
     * thread, hence a synchronized set.
     */
    private final Set<String> mySfbDependentPaths = Collections.synchronizedSet(new HashSet<>());
    private final VirtualFile mySfaFile; // .sfa that this .sfb was created from
    /**
     * Not final because a regeneration replaces it with the file the Gradle connection reports;
     * loadSfb reads whichever file is current.
     */
    private VirtualFile mySfbFile;
    private Project myProject;
    private Module myModule;


    public VirtualSFBResource(Project project, VirtualFile sfbFile, VirtualFile sfaFile) {
        myProject = project;
        mySfbFile = sfbFile;
        mySfaFile = sfaFile;
        // May be null, in which case contentsChanged ignores every file event.
        myModule = GradlePluginConnection.getSelectedModule(project, sfbFile);
        // Registered with this resource as its parent disposable, so IntelliJ removes the listener
        // when the resource is disposed.
        VirtualFileManager.getInstance().addVirtualFileListener(new VirtualFileListener() {
            @Override
            public void contentsChanged(@NotNull VirtualFileEvent event) {
                VirtualSFBResource.this.contentsChanged(event);
            }
        }, this);
    }

    public void contentsChanged(VirtualFileEvent event) {
        if (myModule == null || myModule.isDisposed()) {
            return;
        }
        // Edited files are compared in converter-path form, the same form doLoad uses to store the
        // .sfa path.
        final String converterPath = GradlePluginConnection.getConverterPath(myModule, event.getFile());
        if (mySfbDependentPaths.contains(converterPath)) {
            GradlePluginConnection.refreshSFBFile(myProject, myModule, GradlePluginConnection.getConverterPath(myModule, mySfbFile), new GradlePluginConnection.SFBGeneratedListener() {
                @Override
                public void onRegenerated(VirtualFile sfbFile) {
                    // Checked again because a load can rebuild the set while regeneration runs; if
                    // the file is no longer an input, no reload happens.
                    if (mySfbDependentPaths.contains(converterPath)) {
                        mySfbFile = sfbFile;
                        doReload();
                    }
                }

                // A failed regeneration leaves the current model loaded and the resource
                // unchanged.
                @Override
                public void onFailure() {
                }
            });
        }
    }


    @Override
    public ModelData data() throws ResourceManager.DataNotReady {
        // Callers get the model only once setResourceIsReady has run; otherwise DataNotReady names
        // the .sfa so the asset that is not ready can be traced.
        if (resourceReady()) return myData;
        throw new ResourceManager.DataNotReady("Data not ready (" + mySfaFile.getPath() + ")");
    }

    @Override
    protected void doLoad() {
        loadSfb(new Runnable() {
            @Override
            public void run() {
                // Cleared first, so a reloaded resource does not keep inputs from an earlier
                // bundle.
                mySfbDependentPaths.clear();
                String[] sourcePaths = myLoadedBundle.getInputPaths();
                for (String path : sourcePaths) {
                    mySfbDependentPaths.add(path);
                }
                // The .sfa is added even when the bundle does not list it, so that editing it also
                // regenerates the .sfb.
                String sfaFilePath = GradlePluginConnection.getConverterPath(myModule, mySfaFile);
                if (!mySfbDependentPaths.contains(sfaFilePath)) {
                    mySfbDependentPaths.add(sfaFilePath);
                }
                // Ready is set before listeners are told, so a listener that calls data() gets the
                // model instead of DataNotReady.
                setResourceIsReady();
                notifyResourceIsReady();
            }
        });
    }

    @Override
    protected void doUnload() {
        Filamentor.invokeOnFilamentThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Listeners hear of the unload before the model and bundle are destroyed.
                    notifyResourceUnloaded();
                    if (myData != null) {
                        // The model is destroyed through its bundle, so this step must come before
                        // the bundle itself is freed.
                        myLoadedBundle.destroyModel(myData);
                        myData = null;
                    }
                    if (myLoadedBundle != null) {
                        LoaderInProc.destroyLoadedBundle(myLoadedBundle);
                        myLoadedBundle = null;
                    }
                } catch(ResourceManager.DataNotReady dataNotReady) {
                    LOGGER.error(dataNotReady);
                }
            }
        } );
    }

    @Override
    protected void doReload() {
        Filamentor.invokeOnFilamentThread(new Runnable() {
            @Override
            public void run() {
                try {
                    notifyResourceUnloaded();
                    if (myData != null) {
                        myLoadedBundle.destroyModel(myData);
                        myData = null;
                    }
                    if (myLoadedBundle != null) {
                        LoaderInProc.destroyLoadedBundle(myLoadedBundle);
                        myLoadedBundle = null;
                    }
                    // Marked not ready before the new load starts, so data() throws instead of
                    // handing out the destroyed model while loading.
                    setResourceIsNotReady();
                    // loadSfb returns as soon as its work is queued on the executor, so this
                    // Filament-thread task finishes before that work waits on the Filament thread.
                    loadSfb(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Rebuilt as in doLoad, so inputs the new bundle adds trigger
                                // reloads too.
                                mySfbDependentPaths.clear();
                                Collections.addAll(mySfbDependentPaths, myLoadedBundle.getInputPaths());
                                mySfbDependentPaths.add(GradlePluginConnection.getConverterPath(myModule, mySfaFile));
                                setResourceIsReady();
                                // Unlike doLoad, listeners get a reload notice rather than a ready
                                // notice.
                                notifyResourceReloaded();
                            } catch(ResourceManager.DataNotReady dataNotReady) {
                                LOGGER.error(dataNotReady);
                            }
                        }
                    });
                } catch(ResourceManager.DataNotReady dataNotReady) {
                    LOGGER.error(dataNotReady);
                }
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Runs on the resource executor and blocks it on the Filament thread while the bundle and
     * model are built. An IO error or thread failure fails the future; it is logged and
     * loadComplete does not run. The fields are set before loadComplete runs, on the same
     * executor.
     */
    private void loadSfb(final Runnable loadComplete) {
        ListenableFuture<SfbLoadResult> future = getExecutor().submit(new Callable<SfbLoadResult>() {
            // invokeAndWait takes a Runnable that cannot return a value, so the result is passed
            // out through this field and read once the wait returns.
            private SfbLoadResult result;

            @Override
            public SfbLoadResult call() throws Exception {
                Filamentor.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LoadedBundle bundle = LoaderInProc.createLoadedBundle(mySfbFile.contentsToByteArray());
                            ModelData data = bundle.createModel(FilamentProvider.getFilamentor().getEngine());
                            result = new SfbLoadResult(bundle, data);
                        } catch(IOException ex) {
                            // Wrapped so the checked exception can leave the Runnable and fail the
                            // future.
                            throw new UncheckedIOException(ex);
                        }
                    }
                });
                return result;
            }
        });
        Futures.addCallback(future,
        new FutureCallback<SfbLoadResult>() {
            @Override
            public void onSuccess(SfbLoadResult loadResult) {
                myLoadedBundle = loadResult.bundle;
                myData = loadResult.data;
                // loadComplete may be null, in which case only the two fields are updated.
                if (loadComplete != null) {
                    loadComplete.run();
                }
            }

            @Override
            public void onFailure(Throwable thrown) {
                LOGGER.error(thrown);
            }

        }, getExecutor());
    }

    @Override
    public LoadedBundle getBundle() {
        // Null before the first successful load and after an unload.
        return myLoadedBundle;
    }
}
