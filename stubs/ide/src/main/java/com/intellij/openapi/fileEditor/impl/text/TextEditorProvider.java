// Stand-in of the IDE's TextEditorProvider: a plain text editor of any file, a text area with a
// Save button that writes the file through the VirtualFile.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextEditorProvider implements FileEditorProvider {
    private static final TextEditorProvider ourInstance = new TextEditorProvider();

    public static TextEditorProvider getInstance() {
        return ourInstance;
    }

    @Override
    public boolean accept(Project project, VirtualFile file) {
        // Every file is accepted here, binary or not; IntelliJ's text editor provider accepts only
        // files it can show as text.
        return true;
    }

    @Override
    public FileEditor createEditor(Project project, VirtualFile file) {
        return new PlainTextEditor(file);
    }

    @Override
    public void disposeEditor(FileEditor editor) {
        Disposer.dispose(editor);
    }

    @Override
    public FileEditorPolicy getPolicy() {
        return FileEditorPolicy.NONE;
    }

    private static class PlainTextEditor implements TextEditor, Editor {
        private final VirtualFile myFile;
        private final JTextArea myText = new JTextArea();
        private final JPanel myPanel = new JPanel(new BorderLayout());
        private String mySaved;

        PlainTextEditor(VirtualFile file) {
            myFile = file;
            try {
                mySaved = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            myText.setText(mySaved);
            // IntelliJ's text editor has no Save button; the IDE itself saves its documents to
            // disk.
            JButton save = new JButton("Save");
            save.addActionListener(e -> save());
            myPanel.add(save, BorderLayout.NORTH);
            myPanel.add(new JScrollPane(myText), BorderLayout.CENTER);
        }

        private void save() {
            try {
                myFile.setBinaryContent(myText.getText().getBytes(StandardCharsets.UTF_8));
                mySaved = myText.getText();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public VirtualFile getFile() {
            return myFile;
        }

        @Override
        public JComponent getComponent() {
            return myPanel;
        }

        @Override
        public JComponent getPreferredFocusedComponent() {
            return myText;
        }

        @Override
        public String getName() {
            return "Text";
        }

        @Override
        public FileEditorState getState(FileEditorStateLevel level) {
            // Nothing to keep: the text area keeps its caret while another tab is shown.
            return new FileEditorState() {
            };
        }

        /**
         * The state is ignored here, whereas IntelliJ's text editor restores caret, selection and
         * scroll position from it.
         */
        @Override
        public void setState(FileEditorState state) {
        }

        @Override
        public boolean isModified() {
            return !myText.getText().equals(mySaved);
        }

        @Override
        public boolean isValid() {
            return new File(myFile.getPath()).exists();
        }

        @Override
        public void selectNotify() {
        }

        @Override
        public void deselectNotify() {
        }

        @Override
        public Editor getEditor() {
            return this;
        }

        @Override
        public void dispose() {
        }
    }
}
