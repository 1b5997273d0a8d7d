package com.google.ar.sceneform.plugin.viewer;

import com.google.android.filament.Engine;
import com.google.ar.sceneform.assets.AnimationPlayer;
import com.intellij.openapi.diagnostic.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs the Filament thread, which owns the engine and every viewer made by createView. The thread
 * runs posted tasks as they come and, about every FRAME_MILLIS, animates and draws each viewer
 * that is not paused.
 */
public class Filamentor {
    private static final Logger LOGGER = Logger.getInstance(Filamentor.class.getName());
    private static final long FRAME_MILLIS = 16;

    /**
     * Tasks posted before start wait here for the thread.
     */
    private static final BlockingQueue<Runnable> myTasks = new LinkedBlockingQueue<>();
    private static volatile Thread myFilamentThread;

    private final List<FilamentViewer> myViewers = new CopyOnWriteArrayList<>();
    private Engine myEngine;
    private Thread myThread;
    private boolean myStopping;

    public void start() {
        myEngine = Engine.create();
        FilamentProvider.providePlayer(new AnimationPlayer());
        myStopping = false;
        myThread = new Thread(this::run, "Filament");
        myThread.setDaemon(true);
        myFilamentThread = myThread;
        myThread.start();
    }

    /**
     * Shuts down every viewer and destroys the engine on the Filament thread, then waits for the
     * thread to end. Does nothing if the thread was never started.
     */
    public void shutdown() throws InterruptedException, InvocationTargetException {
        if (myThread == null) {
            return;
        }
        invokeAndWait(() -> {
            for (FilamentViewer viewer : myViewers) {
                viewer.shutdown(myEngine);
            }
            myViewers.clear();
            myEngine.destroy();
            myStopping = true;
        });
        myThread.join();
        myThread = null;
    }

    public Engine getEngine() {
        return myEngine;
    }

    /**
     * The viewer is initialized on the Filament thread, and drawn from the next frame on.
     */
    public FilamentViewer createView() {
        FilamentViewer viewer = new FilamentViewer();
        invokeOnFilamentThread(() -> {
            viewer.initialize(myEngine);
            myViewers.add(viewer);
        });
        return viewer;
    }

    public static boolean isFilamentThread() {
        return Thread.currentThread() == myFilamentThread;
    }

    public static void assertIsFilamentThread() {
        if (!isFilamentThread()) {
            throw new IllegalStateException("Not on the Filament thread: " + Thread.currentThread().getName());
        }
    }

    /**
     * Always queues the task, even on the Filament thread, so it runs after the current task.
     */
    public static void invokeOnFilamentThread(Runnable runnable) {
        myTasks.add(runnable);
    }

    /**
     * On the Filament thread the task runs at once; elsewhere the caller waits for it. An
     * exception thrown by the task comes back as the cause of an InvocationTargetException.
     */
    public static void invokeAndWait(Runnable runnable) throws InterruptedException, InvocationTargetException {
        if (isFilamentThread()) {
            runnable.run();
            return;
        }
        FutureTask<Void> task = new FutureTask<>(runnable, null);
        myTasks.add(task);
        try {
            task.get();
        } catch (ExecutionException e) {
            throw new InvocationTargetException(e.getCause());
        }
    }

    private void run() {
        long nextFrame = System.currentTimeMillis();
        while (!myStopping) {
            try {
                Runnable task = myTasks.poll(nextFrame - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
                if (task != null) {
                    task.run();
                    continue;
                }
                nextFrame = System.currentTimeMillis() + FRAME_MILLIS;
                for (FilamentViewer viewer : myViewers) {
                    if (!viewer.getIsPaused()) {
                        viewer.updateAnimation();
                        viewer.draw(myEngine);
                    }
                }
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                LOGGER.error(e);
            }
        }
    }
}
