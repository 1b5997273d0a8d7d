// Stand-in of the Filament renderer's entry point: this renderer is plain Java, so there is no
// native library to load; init only marks the renderer ready for Engine.create.
package com.google.android.filament;

public class Filament {
    static volatile boolean sReady;

    public static void init() {
        sReady = true;
    }
}
