// Stand-in of the IDE's FileEditorState, what an editor gives to be restored later: the IDE can't be had here.
package com.intellij.openapi.fileEditor;

public interface FileEditorState {
}
