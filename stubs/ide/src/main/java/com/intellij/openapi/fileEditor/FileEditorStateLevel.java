// Stand-in of the IDE's FileEditorStateLevel: how much of an editor's state is asked for.
package com.intellij.openapi.fileEditor;

public enum FileEditorStateLevel {
    FULL,
    UNDO,
    NAVIGATION
}
