// Stand-in of the IDE's PlatformDataKeys: the project and the selected file.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class PlatformDataKeys {
    public static final DataKey<Project> PROJECT = DataKey.create("project");
    public static final DataKey<VirtualFile> VIRTUAL_FILE = DataKey.create("virtualFile");
}
