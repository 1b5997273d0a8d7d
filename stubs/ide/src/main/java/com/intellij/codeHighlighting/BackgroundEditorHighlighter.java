// Stand-in of the IDE's background highlighter of an editor: the IDE can't be had here.
package com.intellij.codeHighlighting;

public interface BackgroundEditorHighlighter {
}
