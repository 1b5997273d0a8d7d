// Stand-in of Android Studio's GradleUtil.
package com.android.tools.idea.gradle.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

public class GradleUtil {
    /** The module file of a module here is its build.gradle. */
    public static VirtualFile getGradleBuildFile(Module module) {
        return module.getModuleFile();
    }
}
