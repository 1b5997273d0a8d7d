// Stand-in of Filament's Swing surface: a frame opened by beginFrame is drawn by Renderer.render
// and shown by endFrame, scaled to the panel.
package com.google.android.filament;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class FilamentPanel extends JComponent {
    private volatile BufferedImage mFrame;

    public boolean beginFrame(Engine engine, Renderer renderer) {
        renderer.mFrame = null;
        return true;
    }

    public void endFrame(Renderer renderer) {
        if (renderer.mFrame != null) {
            mFrame = renderer.mFrame;
            repaint();
        }
    }

    public void destroy(Engine engine) {
        mFrame = null;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        BufferedImage frame = mFrame;
        if (frame != null) {
            g.drawImage(frame, 0, 0, getWidth(), getHeight(), null);
        }
    }
}
