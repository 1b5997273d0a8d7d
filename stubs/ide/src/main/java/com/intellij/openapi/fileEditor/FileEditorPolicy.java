// Stand-in of the IDE's FileEditorPolicy: whether a provider's editor hides the plain text editor.
package com.intellij.openapi.fileEditor;

public enum FileEditorPolicy {
    NONE,
    HIDE_DEFAULT_EDITOR
}
