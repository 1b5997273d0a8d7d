// Stand-in of the in-process bundle loader. A stand-in bundle is text, one entry a line:
// "input <path>", "animation <name>", "bounds <minX> <minY> <minZ> <maxX> <maxY> <maxZ>",
// "lighting <name>".
package com.google.ar.sceneform.assets;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class LoaderInProc {
    public static LoadedBundle createLoadedBundle(byte[] bytes) throws IOException {
        LoadedBundle bundle = new LoadedBundle();
        for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
            String[] entry = line.trim().split("\\s+", 2);
            if (entry[0].isEmpty()) {
                continue;
            }
            String value = entry.length > 1 ? entry[1] : "";
            switch (entry[0]) {
                case "input" -> bundle.mInputs.add(value);
                case "animation" -> bundle.mAnimations.add(value);
                case "lighting" -> bundle.mLightings.add(value);
                case "bounds" -> bundle.mBounds = parseBounds(value);
                default -> throw new IOException("Not a bundle entry: " + line);
            }
        }
        if (bundle.mInputs.isEmpty() && bundle.mAnimations.isEmpty() && bundle.mLightings.isEmpty() && bundle.mBounds == null) {
            throw new IOException("Empty bundle");
        }
        return bundle;
    }

    public static void destroyLoadedBundle(LoadedBundle bundle) {
        bundle.mInputs.clear();
        bundle.mAnimations.clear();
        bundle.mLightings.clear();
        bundle.mBounds = null;
    }

    private static float[] parseBounds(String value) throws IOException {
        String[] parts = value.split("\\s+");
        if (parts.length != 6) {
            throw new IOException("bounds needs six numbers: " + value);
        }
        float[] bounds = new float[6];
        try {
            for (int i = 0; i < 6; i++) {
                bounds[i] = Float.parseFloat(parts[i]);
            }
        } catch (NumberFormatException e) {
            throw new IOException("bounds needs six numbers: " + value, e);
        }
        return bounds;
    }
}
