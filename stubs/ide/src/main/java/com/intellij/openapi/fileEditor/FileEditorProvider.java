// Stand-in of the IDE's FileEditorProvider: makes the editors of the files it accepts.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface FileEditorProvider {
    boolean accept(Project project, VirtualFile file);

    FileEditor createEditor(Project project, VirtualFile file);

    void disposeEditor(FileEditor editor);

    FileEditorPolicy getPolicy();
}
