/*
 * Opens files with the sfb extension, in any letter case, in a SceneformSFAEditor and hides the
 * platform's default editor for them. It uses the selected module's matching sfa source as the
 * text shown when one exists. Being DumbAware, it stays available while the IDE is indexing.
 */
package com.google.ar.sceneform.plugin.viewer;

import com.google.ar.sceneform.assets.AnimationPlayer;
import com.google.ar.sceneform.plugin.GradlePluginConnection;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class SceneformSFBProvider implements FileEditorProvider, DumbAware {

    private static final Logger LOGGER = Logger.getInstance(SceneformSFBProvider.class.getName());
    private static final String EDITOR_TYPE_ID = "SceneformSFB";
    private static final String SFB_EXTENSION = "sfb";
    private static Filamentor myFilamentor;
    private static AnimationPlayer myPlayer;


    public boolean accept(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        // A file named "model.SFB" is accepted, since the extension comparison ignores case.
        return SFB_EXTENSION.equalsIgnoreCase(virtualFile.getExtension());
    }

    @NotNull
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile sfbFile) {

        Module module = GradlePluginConnection.getSelectedModule(project, sfbFile);
        VirtualFile sfaFile = GradlePluginConnection.getSfaForSfb(module, sfbFile);
        // When no sfa source is found, the sfb file serves as both the text file and the model
        // file.
        return new SceneformSFAEditor(project, sfaFile!=null ? sfaFile : sfbFile, sfbFile);
    }

    /**
     * Disposes the editor, which releases its scene and model in its dispose.
     */
    public void disposeEditor(@NotNull FileEditor editor) {
        LOGGER.info("Disposing of Editor");
        Disposer.dispose(editor);
    }

    @NotNull
    public String getEditorTypeId() {
        return EDITOR_TYPE_ID;
    }

    @NotNull
    public FileEditorPolicy getPolicy() {
        // HIDE_DEFAULT_EDITOR shows only this provider's editor for accepted files.
        return FileEditorPolicy.HIDE_DEFAULT_EDITOR;
    }
}
