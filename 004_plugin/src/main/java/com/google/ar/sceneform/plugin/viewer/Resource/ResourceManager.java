/*
 * Keeps a global register of resources and drives their lifecycle. load adds a resource to the
 * register, hooks any ready callback, then starts the resource's own load. unload runs the
 * resource's unload, drops it from the register and clears its callbacks, and dispose clears the
 * callbacks of every registered resource. The nested Resource base class holds the state, the
 * readiness flag and the listener lists, and gives subclasses one ten-thread executor plus
 * protected helpers to flip readiness and fire callbacks once their doLoad, doReload or doUnload
 * work ends. AggregateMonitor lets a batch load run one callback after every member is ready.
 */
package com.google.ar.sceneform.plugin.viewer.Resource;

import com.google.ar.sceneform.assets.LoadedBundle;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ResourceManager {

    /**
     * Thrown by data() when data is asked for before the resource is ready; the notify helpers
     * pass it on to their callers.
     */
    public static class DataNotReady extends Exception {
        public DataNotReady(String s) {
            super(s);
        }
    }

    private static final Logger LOGGER = Logger.getInstance(ResourceManager.class.getName());


    /**
     * Each resource passed to load is added here and stays until unload or dispose removes it;
     * single calls are synchronized by the wrapper, but iteration and compound steps still need an
     * explicit lock on the list.
     */
    static List<IResource> myResourceRegister = Collections.synchronizedList(new ArrayList<>());

    public static void dispose() {
        // A synchronized list must be locked by hand while it is iterated; without this lock a
        // concurrent load could add an entry and break the loop with a
        // ConcurrentModificationException.
        synchronized (myResourceRegister)
        {
            for (IResource r : myResourceRegister) {
                r.dispose();
            }
            myResourceRegister.clear();
        }
    }

    /**
     * Counts ready signals across a batch; myCount is fixed at construction and myLoaded is atomic
     * because resources may become ready on different pool threads.
     */
    public static class AggregateMonitor {
        int myCount;
        AtomicInteger myLoaded;

        public AggregateMonitor(int count) {
            myCount = count;
            myLoaded = new AtomicInteger(0);
        }

        /**
         * Returns true only on the call that brings the count to exactly myCount: with a count of
         * 3, the third call returns true and a fourth would return false, so the batch callback
         * fires once.
         */
        public boolean increment() {
            int loaded = myLoaded.incrementAndGet();
            return (loaded == myCount);
        }
    }

    public static void load(final Resource<?> resource) {
        synchronized (myResourceRegister) {
            myResourceRegister.add(resource);
        }

        resource.load();
    }

    public static void load(final Resource<?> resource, Runnable onResourceReady) {

        synchronized (myResourceRegister) {
            myResourceRegister.add(resource);
        }
        // The callback is registered before load starts, so a load that finishes quickly on
        // another thread still finds it; a resource that is already ready runs it at once on the
        // calling thread.
        resource.doOnResourceReady(onResourceReady);

        resource.load();
    }

    /**
     * Every resource's ready callback bumps one shared monitor, so onResourcesReady runs once, on
     * whichever thread reports the last ready resource; with an empty list no callback is
     * registered and it does not run.
     */
    public static void load(ArrayList<ResourceManager.Resource> resources, Runnable onResourcesReady) {

        final ResourceManager.AggregateMonitor monitor = new ResourceManager.AggregateMonitor(resources.size());

        for (ResourceManager.Resource resource: resources) {
            resource.doOnResourceReady(new Runnable() {
                @Override
                public void run() {
                    if (monitor.increment()) {
                        onResourcesReady.run();
                    }
                }
            });

            synchronized (myResourceRegister) {
                myResourceRegister.add(resource);
            }
            resource.load();

        }
    }

    /**
     * Order matters: unload runs doUnload and sets Unloaded, then the resource leaves the
     * register, then dispose clears its ready, reload and unload lists.
     */
    public static void unload(final ResourceManager.Resource resource) {
        resource.unload();
        myResourceRegister.remove(resource);
        resource.dispose();
    }

    public static abstract class Resource<V> implements Disposable, IResource {

        private static final Logger LOGGER = Logger.getInstance(Resource.class.getName());

        public interface DataReloaded<V> {
            public void onReloaded(V data);
        }

        public interface DataUnloaded<V> {
            public void onUnloaded(V data);
        }

        /**
         * Pool size for the executor below; the executor is static, so resources of every subclass
         * share these ten threads.
         */
        private static int MAX_RESOURCE_THREADS = 10;

        private static ListeningExecutorService myExecutor =
                MoreExecutors.listeningDecorator(
                        Executors.newFixedThreadPool(MAX_RESOURCE_THREADS));

        /**
         * Runnables waiting for the ready signal; notifyResourceIsReady runs them while holding
         * this list's lock.
         */
        protected List<Runnable> myOnResourceReadyRunnables = Collections.synchronizedList(new ArrayList<Runnable>());

        protected List<DataReloaded> myOnResourceReloaded = Collections.synchronizedList(new ArrayList<DataReloaded>());

        protected List<DataUnloaded> myOnResourceUnloaded = Collections.synchronizedList(new ArrayList<DataUnloaded>());

        /**
         * Set true by setResourceIsReady and false by setResourceIsNotReady; doOnResourceReady and
         * both notify helpers check it.
         */
        protected boolean myResourceReady = false;

        /**
         * New resources start in Load; load and reload move to Loading, and the ready and notify
         * helpers move to Loaded or Unloaded.
         */
        protected IResource.State myState = IResource.State.Load;

        @Override
        public IResource.State state() {
            return myState;
        }

        @Override
        public void setState(IResource.State state) {
            myState = state;
        }

        public abstract V data() throws DataNotReady;

        protected abstract void doLoad();

        protected abstract void doReload() throws DataNotReady;

        protected abstract void doUnload();

        /**
         * State becomes Loading before doLoad runs, because doLoad's work may finish on another
         * thread and set Loaded before doLoad returns.
         */
        private void load() {
            myState = IResource.State.Loading;
            doLoad();
        }

        /**
         * Like load, the state reads Loading before doReload may hand its work to another thread.
         */
        private void reload() throws DataNotReady {
            myState = IResource.State.Loading;
            doReload();
        }

        /**
         * Here the state changes only after doUnload returns, so it reads Unloaded even if the
         * subclass finishes its unload work later on another thread.
         */
        private void unload() {
            doUnload();
            myState = IResource.State.Unloaded;
        }

        @Override
        public LoadedBundle getBundle() {
            return null;
        }

        @Override
        public boolean resourceReady() {
            return myResourceReady;
        }

        @Override
        public void doOnResourceReady(Runnable run) {
            // A ready resource runs the runnable at once on the caller's thread; otherwise it is
            // queued until notifyResourceIsReady.
            if (myResourceReady) {
                run.run();
            } else {
                synchronized (myOnResourceReadyRunnables) {
                    myOnResourceReadyRunnables.add(run);
                }
            }
        }

        @Override
        public void addOnResourceReloadedCallback(final DataReloaded reloaded) {
            synchronized (myOnResourceReloaded) {
                // contains compares by equals, so registering the same listener twice keeps a
                // single entry.
                if (!myOnResourceReloaded.contains(reloaded)) {
                    myOnResourceReloaded.add(reloaded);
                }
            }
        }

        @Override
        public void addOnResourceUnloadedCallback(final DataUnloaded unloaded) {
            synchronized (myOnResourceUnloaded) {
                if (!myOnResourceUnloaded.contains(unloaded))
                    myOnResourceUnloaded.add(unloaded);
            }
        }

        @Override
        public void removeOnResourceReloadedCallback(DataReloaded reloaded) {
            synchronized (myOnResourceReloaded) {
                // Matches by identity and stops at the first match; the break is needed because
                // removing from the list while the for-each goes on would throw
                // ConcurrentModificationException.
                for (DataReloaded cb : myOnResourceReloaded) {
                    if (reloaded == cb) {
                        myOnResourceReloaded.remove(cb);
                        break;
                    }
                }
            }
        }

        @Override
        public void removeOnResourceUnloadedCallback(DataUnloaded unloaded) {
            synchronized (myOnResourceUnloaded) {
                for (DataUnloaded cb : myOnResourceUnloaded) {
                    if (unloaded == cb) {
                        myOnResourceUnloaded.remove(cb);
                        break;
                    }
                }
            }
        }

        protected ListeningExecutorService getExecutor() {
            return myExecutor;
        }

        protected void notifyResourceReloaded() throws DataNotReady {
            // Does nothing unless the resource is ready; data() is called once per listener, so a
            // DataNotReady thrown there ends the loop and reaches the caller before later
            // listeners are told.
            if (resourceReady()) {
                myState = IResource.State.Loaded;
                synchronized(myOnResourceReloaded) {
                    for (DataReloaded reloaded : myOnResourceReloaded) {

                        reloaded.onReloaded(data());
                    }
                }
            }
        }

        protected void notifyResourceUnloaded() throws DataNotReady {
            // Acts only while the resource is still ready, so a subclass must call it before
            // setResourceIsNotReady; the state becomes Unloaded while readiness stays true.
            if (resourceReady()) {
                myState = IResource.State.Unloaded;
                synchronized (myOnResourceUnloaded) {
                    for (DataUnloaded unloaded : myOnResourceUnloaded) {
                        unloaded.onUnloaded(data());
                    }
                }
            }
        }

        protected void setResourceIsReady() {
            // Only marks the resource ready; queued runnables run when the subclass then calls
            // notifyResourceIsReady.
            myState = IResource.State.Loaded;
            myResourceReady = true;
        }
        protected void notifyResourceIsReady() {
            // Runs each queued runnable on the current thread under the list lock; the list is not
            // cleared here, so entries stay until dispose.
            synchronized (myOnResourceReadyRunnables) {
                for (Runnable runnable : myOnResourceReadyRunnables) {
                    runnable.run();
                }
            }
        }

        protected void setResourceIsNotReady() {
            myResourceReady = false;
            myState = IResource.State.Unloaded;
        }

        @Override
        public void dispose() {
            // Clears only the callback lists; the readiness flag, the state and any loaded data
            // are left to the subclass.
            synchronized (myOnResourceReadyRunnables) {
                myOnResourceReadyRunnables.clear();
            }
            synchronized (myOnResourceReloaded) {
                myOnResourceReloaded.clear();
            }
            synchronized (myOnResourceUnloaded) {
                myOnResourceUnloaded.clear();
            }
        }
    }
}
