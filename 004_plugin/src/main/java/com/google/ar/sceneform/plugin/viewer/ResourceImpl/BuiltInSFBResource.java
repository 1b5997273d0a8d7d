/*
 * Loads a model bundle from a class-path resource on the shared resource executor and tracks it as
 * a ResourceManager resource. doLoad reads the bytes in the background and, once a bundle exists,
 * marks the resource ready and runs the waiting callbacks. doReload and doUnload move to the
 * Filament thread, tell unload listeners, destroy the bundle and clear myBundle; a reload then
 * loads again and notifies reload listeners. myBundle is written from pool threads and from the
 * Filament thread, and getBundle hands it out.
 */
package com.google.ar.sceneform.plugin.viewer.ResourceImpl;

import com.google.ar.sceneform.assets.LoadedBundle;
import com.google.ar.sceneform.assets.LoaderInProc;
import com.google.ar.sceneform.assets.ModelData;
import com.google.ar.sceneform.plugin.viewer.Filamentor;
import com.google.ar.sceneform.plugin.viewer.Resource.ResourceManager;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.intellij.openapi.diagnostic.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class BuiltInSFBResource extends ResourceManager.Resource<ModelData> {

    private static final Logger LOGGER = Logger.getInstance(BuiltInSFBResource.class.getName());

    /**
     * Bundle made by LoaderInProc; null until the first successful load and again after unload or
     * reload destroys it.
     */
    private LoadedBundle myBundle;

    /**
     * Class-path resource path given to getResourceAsStream; a null or empty value skips reading.
     */
    private String myUri;

    public BuiltInSFBResource(String uri) {
        super();
        myUri = uri;
    }

    @Override
    public LoadedBundle getBundle() {
        return myBundle;
    }

    @Override
    public ModelData data() throws ResourceManager.DataNotReady {
        // Throws until setResourceIsReady has run; the notify helpers call this once per listener.
        if (!resourceReady()) {
            throw new ResourceManager.DataNotReady("Data not ready (" + myUri + ")");
        }
        return null;
    }

    @Override
    protected void doLoad() {
        // The completion runnable runs on an executor thread, so readiness flips and the waiting
        // callbacks run there, not on the caller's thread.
        loadSfb(new Runnable() {
            @Override
            public void run() {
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
                    // Listeners are told before the bundle is destroyed, so getBundle still
                    // returns it while they run; myBundle is nulled right after.
                    notifyResourceUnloaded();
                    LoaderInProc.destroyLoadedBundle(myBundle);
                    myBundle = null;
                } catch (ResourceManager.DataNotReady dataNotReady) {
                    LOGGER.error(dataNotReady);
                }
            }
        });
    }

    @Override
    protected void doReload() {

        Filamentor.invokeOnFilamentThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unload listeners fire first because notifyResourceUnloaded acts only while
                    // the resource is still ready; calling setResourceIsNotReady before it would
                    // skip them.
                    notifyResourceUnloaded();
                    LoaderInProc.destroyLoadedBundle(myBundle);
                    myBundle = null;
                    setResourceIsNotReady();

                    // loadSfb only submits work, so this Filament-thread runnable returns at once
                    // and the reload finishes later on the executor, where readiness is restored
                    // and reload listeners receive data().
                    loadSfb(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setResourceIsReady();
                                notifyResourceReloaded();
                            } catch (ResourceManager.DataNotReady dataNotReady) {
                                LOGGER.error(dataNotReady);
                            }
                        }
                    });

                } catch (ResourceManager.DataNotReady dataNotReady) {
                    LOGGER.error(dataNotReady);
                }


            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    private static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        // Reads in chunks of up to 1024 bytes until read returns -1; a 2500-byte stream might
        // arrive as 1024, 1024 and 452 bytes, giving one 2500-byte array.
        byte[] data = new byte[1024];

        while ((nRead = is.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }

        buffer.flush();

        return buffer.toByteArray();
    }

    /**
     * With a null or empty uri nothing is read and the current myBundle is returned, so
     * loadComplete runs only if a bundle already exists. If the task fails, onFailure logs the
     * error and loadComplete never runs.
     */
    private void loadSfb(Runnable loadComplete) {
        ListenableFuture<LoadedBundle> future =
                getExecutor().submit(
                        new Callable<LoadedBundle>() {
                            @Override
                            public LoadedBundle call() {
                                try {
                                    if (myUri != null && !myUri.isEmpty()) {
                                        // The stream is looked up through VirtualSFBResource's
                                        // class, so a path without a leading slash resolves
                                        // relative to that class's package; try-with-resources
                                        // closes the stream even when reading fails.
                                        try (InputStream stream = VirtualSFBResource.class.getResourceAsStream(myUri)) {
                                            byte[] bytes = readAllBytes(stream);
                                            myBundle = LoaderInProc.createLoadedBundle(bytes);
                                        }
                                    }

                                    // An IOException returns null, which onSuccess treats as no
                                    // bundle, so loadComplete is skipped as in the failure path.
                                    return myBundle;
                                } catch (IOException e) {
                                    LOGGER.error(e);
                                    return null;
                                }
                            }
                        });
        // With the same executor passed in, the callback runs on a pool thread once the task ends.
        Futures.addCallback(
                future,
                new FutureCallback<LoadedBundle>() {

                    public void onSuccess(LoadedBundle sfb) {
                        if (sfb != null)
                        {
                            if (loadComplete != null)
                            {
                                loadComplete.run();
                            }
                        }
                    }

                    public void onFailure(Throwable throwable) {
                        LOGGER.error(throwable);
                    }
                },
                getExecutor());
    }
}
