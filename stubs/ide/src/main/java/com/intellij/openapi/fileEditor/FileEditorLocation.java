// Stand-in of the IDE's FileEditorLocation: the IDE can't be had here.
package com.intellij.openapi.fileEditor;

public interface FileEditorLocation {
}
