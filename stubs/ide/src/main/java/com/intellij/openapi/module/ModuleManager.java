// Stand-in of the IDE's ModuleManager: each folder of the project with a build.gradle is a module,
// in path order.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class ModuleManager {
    private final Module[] myModules;

    private ModuleManager(Project project) {
        try (Stream<Path> files = Files.walk(Paths.get(project.getBasePath()).toRealPath())) {
            // Modules come from scanning the disk for build.gradle files here, unlike IntelliJ,
            // whose modules come from the project model.
            myModules = files.filter(f -> f.endsWith("build.gradle")).sorted()
                    .map(f -> new Module(f.getParent().toFile())).toArray(Module[]::new);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Module module : myModules) {
            Disposer.register(project, module);
        }
    }

    public static ModuleManager getInstance(Project project) {
        return project.getService(ModuleManager.class, ModuleManager::new);
    }

    public Module[] getModules() {
        return myModules.clone();
    }
}
