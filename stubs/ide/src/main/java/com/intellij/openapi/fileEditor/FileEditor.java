// Stand-in of the IDE's FileEditor: an editor of one file shown in a tab of the editor area.
package com.intellij.openapi.fileEditor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.vfs.VirtualFile;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public interface FileEditor extends Disposable {
    VirtualFile getFile();

    JComponent getComponent();

    JComponent getPreferredFocusedComponent();

    String getName();

    FileEditorState getState(FileEditorStateLevel level);

    void setState(FileEditorState state);

    boolean isModified();

    boolean isValid();

    void selectNotify();

    void deselectNotify();

    // An editor without bound properties, highlighter, location or structure view keeps these.
    default void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    default void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    default BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    default FileEditorLocation getCurrentLocation() {
        return null;
    }

    default StructureViewBuilder getStructureViewBuilder() {
        return null;
    }
}
