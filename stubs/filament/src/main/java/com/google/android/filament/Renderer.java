// Stand-in of the Filament renderer: draws a view into the frame that FilamentPanel.beginFrame
// opened, filling the clear colour and outlining the bounding box of each renderable in the
// view's scene, placed by its transform and seen through the view's camera.
package com.google.android.filament;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class Renderer {
    private static final int[][] EDGES = {{0, 1}, {2, 3}, {4, 5}, {6, 7}, {0, 2}, {1, 3}, {4, 6},
            {5, 7}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};

    private final Engine mEngine;
    BufferedImage mFrame;

    Renderer(Engine engine) {
        mEngine = engine;
    }

    public void render(View view) {
        Viewport vp = view.mViewport;
        // The frame always starts at pixel 0,0 with the viewport's size, ignoring left and bottom,
        // whereas Filament places the view at that offset in the target.
        mFrame = new BufferedImage(Math.max(1, vp.width), Math.max(1, vp.height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = mFrame.createGraphics();
        if (view.mClearColorTarget) {
            float[] c = view.mClearColor;
            g.setColor(new Color(c[0], c[1], c[2]));
            g.fillRect(0, 0, vp.width, vp.height);
        }
        if (view.mSampleCount > 1) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        g.setColor(Color.DARK_GRAY);
        if (view.mScene != null && view.mCamera != null) {
            for (int entity : view.mScene.mEntities) {
                Box box = mEngine.getRenderableManager().getAxisAlignedBoundingBox(entity);
                if (box != null) {
                    float[] m = mEngine.getTransformManager().getTransform(entity, null);
                    // Each renderable is drawn only as the twelve edges of its bounding box in
                    // dark grey, where Filament draws the mesh itself with its materials.
                    outline(g, view.mCamera, box, m, vp);
                }
            }
        }
        g.dispose();
    }

    private static void outline(Graphics2D g, Camera camera, Box box, float[] m, Viewport vp) {
        double[][] corners = new double[8][];
        float[] c = box.getCenter();
        float[] h = box.getHalfExtent();
        for (int i = 0; i < 8; i++) {
            double x = c[0] + ((i & 1) == 0 ? -h[0] : h[0]);
            double y = c[1] + ((i & 2) == 0 ? -h[1] : h[1]);
            double z = c[2] + ((i & 4) == 0 ? -h[2] : h[2]);
            corners[i] = camera.toView(new double[] {
                    m[0] * x + m[4] * y + m[8] * z + m[12],
                    m[1] * x + m[5] * y + m[9] * z + m[13],
                    m[2] * x + m[6] * y + m[10] * z + m[14]});
        }
        for (int[] edge : EDGES) {
            double[] a = corners[edge[0]];
            double[] b = corners[edge[1]];
            // Edges are cut at the near plane so that points behind the camera are not drawn.
            if (a[2] < camera.mNear && b[2] < camera.mNear) {
                continue;
            }
            if (a[2] < camera.mNear || b[2] < camera.mNear) {
                double t = (camera.mNear - a[2]) / (b[2] - a[2]);
                double[] cut = {a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1]), camera.mNear};
                if (a[2] < camera.mNear) {
                    a = cut;
                } else {
                    b = cut;
                }
            }
            double[] pa = camera.project(a);
            double[] pb = camera.project(b);
            g.drawLine(screen(pa[0], vp.width), screen(-pa[1], vp.height), screen(pb[0], vp.width), screen(-pb[1], vp.height));
        }
    }

    private static int screen(double ndc, int size) {
        return (int) Math.round((ndc + 1) / 2 * size);
    }
}
