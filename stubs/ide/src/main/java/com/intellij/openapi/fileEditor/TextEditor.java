// Stand-in of the IDE's TextEditor: a FileEditor of text.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.pom.Navigatable;

public interface TextEditor extends FileEditor {
    Editor getEditor();

    default boolean canNavigateTo(Navigatable navigatable) {
        return false;
    }

    default void navigateTo(Navigatable navigatable) {
    }
}
