// Stand-in of the IDE's FileEditorManager: the editor area, one tab per editor, on the Swing thread.
// Switching tabs deselects the old editor and keeps its state; coming back restores it, then
// selects the editor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class FileEditorManager implements Disposable {
    private final Project myProject;
    private final JTabbedPane myTabs = new JTabbedPane();
    private final List<FileEditor> myEditors = new ArrayList<>();
    private final List<FileEditorProvider> myProviders = new ArrayList<>();
    private final Map<FileEditor, FileEditorProvider> myProviderOf = new HashMap<>();
    /** The file each editor was opened for; a provider's editor may show another file. */
    private final Map<FileEditor, VirtualFile> myFiles = new HashMap<>();
    private final Map<FileEditor, FileEditorState> myStates = new HashMap<>();
    private FileEditor mySelected;

    private FileEditorManager(Project project) {
        myProject = project;
        myTabs.addChangeListener(e -> select(myTabs.getSelectedIndex() < 0 ? null : myEditors.get(myTabs.getSelectedIndex())));
        Disposer.register(project, this);
    }

    public static FileEditorManager getInstance(Project project) {
        return project.getService(FileEditorManager.class, FileEditorManager::new);
    }

    /** Registers a plug-in's provider; the plain text editor serves files that no provider hides it from. */
    public void addProvider(FileEditorProvider provider) {
        myProviders.add(provider);
    }

    public JComponent getComponent() {
        return myTabs;
    }

    public FileEditor[] getSelectedEditors() {
        return mySelected == null ? new FileEditor[0] : new FileEditor[] {mySelected};
    }

    /** Opens the file's editors, each in a tab, or finds them open, and selects the first. */
    public FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
        List<FileEditor> editors = new ArrayList<>();
        for (FileEditor editor : myEditors) {
            if (myFiles.get(editor) == file) {
                editors.add(editor);
            }
        }
        if (editors.isEmpty()) {
            List<FileEditorProvider> providers = new ArrayList<>();
            for (FileEditorProvider provider : myProviders) {
                if (provider.accept(myProject, file)) {
                    providers.add(provider);
                }
            }
            if (providers.stream().noneMatch(p -> p.getPolicy() == FileEditorPolicy.HIDE_DEFAULT_EDITOR)) {
                providers.add(TextEditorProvider.getInstance());
            }
            for (FileEditorProvider provider : providers) {
                FileEditor editor = provider.createEditor(myProject, file);
                myEditors.add(editor);
                myProviderOf.put(editor, provider);
                myFiles.put(editor, file);
                editors.add(editor);
                myTabs.addTab(file.getName() + " (" + editor.getName() + ")", editor.getComponent());
            }
        }
        myTabs.setSelectedIndex(myEditors.indexOf(editors.get(0)));
        return editors.toArray(new FileEditor[0]);
    }

    private void select(FileEditor editor) {
        if (editor == mySelected) {
            return;
        }
        if (mySelected != null) {
            mySelected.deselectNotify();
            myStates.put(mySelected, mySelected.getState(FileEditorStateLevel.FULL));
        }
        mySelected = editor;
        if (editor != null) {
            if (myStates.containsKey(editor)) {
                editor.setState(myStates.get(editor));
            }
            editor.selectNotify();
        }
    }

    @Override
    public void dispose() {
        for (FileEditor editor : myEditors) {
            myProviderOf.get(editor).disposeEditor(editor);
        }
    }
}
