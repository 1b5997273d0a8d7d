/*
 * Tests the Filament thread's task queue and the loading of resources. The first test starts its
 * own Filamentor, posts a task from another thread and waits on one from the test thread. Both
 * must run on the Filament thread and in that order, and a task's exception must reach the caller
 * as an InvocationTargetException. Shutdown in finally stops the thread even when an assert fails.
 * The second test loads three built-in bundles and expects a single callback.
 */
package com.google.ar.sceneform.plugin.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.filament.Filament;
import com.google.ar.sceneform.plugin.viewer.Resource.ResourceManager;
import com.google.ar.sceneform.plugin.viewer.ResourceImpl.BuiltInSFBResource;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class FilamentorTest {

    @Test
    public void otherThreadsRunTasksOnTheFilamentThreadInOrder() throws Exception {
        Filament.init();
        Filamentor filamentor = new Filamentor();
        filamentor.start();
        try {
            List<String> seen = Collections.synchronizedList(new ArrayList<>());
            // The poster is joined before invokeAndWait, so its task is already in the first-in,
            // first-out queue and runs first.
            Thread other = new Thread(() -> Filamentor.invokeOnFilamentThread(() -> seen.add("posted " + Filamentor.isFilamentThread())));
            other.start();
            other.join();
            Filamentor.invokeAndWait(() -> seen.add("waited " + Filamentor.isFilamentThread()));
            assertEquals(List.of("posted true", "waited true"), seen);
            assertFalse(Filamentor.isFilamentThread());
            try {
                // This passes because waited tasks run on the Filament thread; the next task's
                // exception then leaves the try before fail is reached.
                Filamentor.invokeAndWait(Filamentor::assertIsFilamentThread);
                Filamentor.invokeAndWait(() -> {
                    throw new IllegalStateException("failed");
                });
                fail();
            } catch (InvocationTargetException e) {
                assertEquals("failed", e.getCause().getMessage());
            }
        } finally {
            filamentor.shutdown();
        }
    }

    @Test
    public void loadingSeveralResourcesCallsBackOnce() throws Exception {
        Grid grid = new Grid();
        ArrayList<ResourceManager.Resource> resources = new ArrayList<>();
        // The environment bundle is listed twice, so the three resources cover two distinct files.
        for (String uri : new String[] {grid.getEnvironmentSfbUri(), grid.getLightProbesSfbUri(), grid.getEnvironmentSfbUri()}) {
            resources.add(new BuiltInSFBResource(uri));
        }
        AtomicInteger calls = new AtomicInteger();
        ResourceManager.load(resources, calls::incrementAndGet);
        // Waits up to ten seconds for the first callback, then 100 ms more so that a second call
        // would be counted.
        for (long end = System.currentTimeMillis() + 10000; calls.get() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertEquals(1, calls.get());
        for (ResourceManager.Resource resource : resources) {
            assertTrue(resource.resourceReady());
        }
    }
}
