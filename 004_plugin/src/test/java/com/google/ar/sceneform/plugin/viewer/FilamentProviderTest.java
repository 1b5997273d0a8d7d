/*
 * Runs the whole viewer once. The provider starts a Filamentor with an engine and an animation
 * player, and a new viewer loads the grid environment. Frames are then painted into an image and
 * checked for the clear colour and the grid's outline, and a mouse drag must turn the camera and
 * change the picture. waitFor is shared with other viewer tests. It reads state on the Filament
 * thread, which is the thread that changes that state, and disposing the provider must end that
 * thread.
 */
package com.google.ar.sceneform.plugin.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class FilamentProviderTest {

    /** Polls the condition on the Filament thread until it holds, for up to ten seconds. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        // A one-element array lets the lambda pass its result out, since captured locals must be
        // effectively final.
        boolean[] holds = new boolean[1];
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Filamentor.invokeAndWait(() -> holds[0] = condition.getAsBoolean());
            if (holds[0]) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Paints the viewer's first child, sized to 160 by 120, into an RGB image of the same size.
     */
    private static BufferedImage frame(FilamentViewer viewer) {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Component canvas = viewer.getComponent(0);
        canvas.setSize(160, 120);
        canvas.paint(image.getGraphics());
        return image;
    }

    private static int[] pixels(FilamentViewer viewer) {
        // Reads every pixel row by row with a scan width of 160, so arrays from two frames compare
        // pixel for pixel.
        return frame(viewer).getRGB(0, 0, 160, 120, null, 0, 160);
    }

    @Test
    public void startsDrawsTheGridOrbitsOnDragAndStops() throws Exception {
        FilamentProvider provider = new FilamentProvider();
        provider.initComponent();
        Filamentor filamentor = FilamentProvider.getFilamentor();
        assertNotNull(filamentor.getEngine());
        assertNotNull(FilamentProvider.getPlayer());
        Thread[] filamentThread = new Thread[1];
        // The thread that runs a waited task is the Filament thread; it is kept so the test can
        // check later that dispose ended it.
        Filamentor.invokeAndWait(() -> filamentThread[0] = Thread.currentThread());
        assertTrue(filamentThread[0].isAlive());

        FilamentViewer viewer = filamentor.createView();
        viewer.setSize(160, 120);
        Environment grid = EnvironmentManager.myEnvironments.get(EnvironmentManager.EnvironmentKind.Grid);
        waitFor(() -> viewer.getScene() != null && grid.getEnvironmentModel() != null
                && grid.getEnvironmentLighting() != null
                && viewer.getScene().hasEntity(grid.getEnvironmentModel().getEntity())
                && viewer.getScene().hasEntity(grid.getEnvironmentLighting().getEntity()));
        // The background is the view's clear colour, and the grid's outline is drawn on it.
        int clear = 0xe7dbcb;
        waitFor(() -> {
            BufferedImage image = frame(viewer);
            boolean outlined = false;
            for (int x = 0; x < 160; x++) {
                // Alpha is masked off; any pixel on the middle row, y 60, that differs from the
                // clear colour counts as the outline.
                outlined |= (image.getRGB(x, 60) & 0xffffff) != clear;
            }
            return (image.getRGB(0, 0) & 0xffffff) == clear && outlined;
        });

        // Once the camera has settled, a drag turns it by the next frame and the picture changes.
        int[][] last = {pixels(viewer)};
        // The assignment runs after last[0] is read, so each poll compares the previous frame with
        // a new one and stores it; the wait ends once two frames in a row match.
        waitFor(() -> Arrays.equals(last[0], last[0] = pixels(viewer)));
        assertEquals(0, viewer.getCamera().getState().myYaw, 0);
        // The first drag sets where the drag starts; the second, 30 pixels to the right, must take
        // the yaw from 0 to -30.
        for (int x : new int[] {10, 40}) {
            viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_DRAGGED, 0,
                    InputEvent.BUTTON1_DOWN_MASK, x, 10, 1, false));
        }
        waitFor(() -> viewer.getCamera().getState().myYaw == -30 && !Arrays.equals(last[0], pixels(viewer)));

        // The check after dispose relies on dispose waiting for the Filament thread to end.
        provider.dispose();
        assertFalse(filamentThread[0].isAlive());
    }
}
