// Stand-in of Android Studio's GradleProjectInfo: the Android modules are those whose build.gradle
// applies an Android plug-in (it names "com.android.").
package com.android.tools.idea.gradle.project;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GradleProjectInfo {
    private final Project myProject;

    private GradleProjectInfo(Project project) {
        myProject = project;
    }

    public static GradleProjectInfo getInstance(Project project) {
        return project.getService(GradleProjectInfo.class, GradleProjectInfo::new);
    }

    public List<Module> getAndroidModules() {
        List<Module> modules = new ArrayList<>();
        for (Module module : ModuleManager.getInstance(myProject).getModules()) {
            try {
                // Any mention of the text counts, even inside a comment, unlike Android Studio,
                // which decides by the modules' Android facets.
                if (new String(module.getModuleFile().contentsToByteArray(), StandardCharsets.UTF_8).contains("com.android.")) {
                    modules.add(module);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return modules;
    }
}
