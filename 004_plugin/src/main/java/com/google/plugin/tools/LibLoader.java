package com.google.plugin.tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Readies native libraries that ship on the class path for System.loadLibrary.
 */
public class LibLoader {

    /**
     * A library bundled as /lib&lt;name&gt;-&lt;os.arch&gt;.so is copied, as lib&lt;name&gt;.so, into the
     * first folder of java.library.path, unless a folder there already holds it. A name with no
     * bundled copy needs nothing.
     */
    public static void prepareDynamicLibrary(String name) throws IOException {
        String fileName = System.mapLibraryName(name);
        String bundledName = System.mapLibraryName(name + "-" + System.getProperty("os.arch"));
        try (InputStream in = LibLoader.class.getResourceAsStream("/" + bundledName)) {
            if (in == null) {
                return;
            }
            String[] folders = System.getProperty("java.library.path").split(File.pathSeparator);
            for (String folder : folders) {
                if (new File(folder, fileName).isFile()) {
                    return;
                }
            }
            Path target = Paths.get(folders[0]);
            Files.createDirectories(target);
            Files.copy(in, target.resolve(fileName));
        }
    }
}
