// Stand-in of the IDE's start: reads the plug-in's META-INF/plugin.xml from the class path, creates
// what it names and shows one window: the project's files, the editor area, the tool windows and
// the plug-in's actions. Arguments: project folder [file to open]. Closing the window exits.
package com.intellij.idea;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.BorderLayout;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Main {
    public static void main(String[] args) throws Exception {
        Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(Main.class.getResourceAsStream("/META-INF/plugin.xml")).getDocumentElement();
        Application application = ApplicationManager.getApplication();
        // Elements are matched by tag name at any depth of plugin.xml, whatever section holds
        // them, and each class is built by its no-argument constructor and initialized at once.
        for (Element element : elements(plugin, "implementation-class")) {
            BaseComponent component = create(element.getTextContent().trim());
            if (component instanceof Disposable) {
                Disposer.register(application, (Disposable) component);
            }
            component.initComponent();
        }
        // Registered after the components, so it is disposed before them.
        Project project = new Project(new File(args[0]).getCanonicalPath());
        Disposer.register(application, project);
        SwingUtilities.invokeLater(() -> show(plugin, project, args.length > 1 ? find(new File(args[1])) : null));
    }

    private static void show(Element plugin, Project project, VirtualFile toOpen) {
        FileEditorManager editors = FileEditorManager.getInstance(project);
        for (Element element : elements(plugin, "fileEditorProvider")) {
            editors.addProvider(create(element.getAttribute("implementation")));
        }
        JTabbedPane toolWindows = new JTabbedPane();
        for (Element element : elements(plugin, "toolWindow")) {
            String id = element.getAttribute("id");
            ToolWindowFactory factory = create(element.getAttribute("factoryClass"));
            // Each tool window becomes a tab beside the editors, instead of a docked panel that
            // the IDE lets the user hide and move.
            toolWindows.addTab(id, ToolWindowManager.getInstance(project).registerToolWindow(id, factory).getComponent());
        }

        JList<String> files = new JList<>();
        Runnable listFiles = () -> {
            String selected = files.getSelectedValue();
            files.setListData(projectFiles(project));
            files.setSelectedValue(selected, false);
        };
        listFiles.run();
        // A file made by an action or a build shows once its editor opens.
        editors.getComponent().addContainerListener(new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                listFiles.run();
            }
        });
        DataContext dataContext = new DataContext() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getData(DataKey<T> key) {
                if (key == PlatformDataKeys.PROJECT) {
                    return (T) project;
                }
                // The file selected in the list, else the selected editor's file.
                FileEditor[] selected = editors.getSelectedEditors();
                // Only the project and the virtual file are answered; every other key gives null,
                // where the IDE supplies many more, such as the current editor.
                return key != PlatformDataKeys.VIRTUAL_FILE ? null
                        : files.getSelectedValue() != null ? (T) find(new File(project.getBasePath(), files.getSelectedValue()))
                        : selected.length > 0 ? (T) selected[0].getFile() : null;
            }
        };
        Runnable openSelected = () -> {
            if (files.getSelectedValue() != null) {
                editors.openFile(find(new File(project.getBasePath(), files.getSelectedValue())), true);
            }
        };
        files.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    openSelected.run();
                }
            }
        });

        JToolBar toolBar = new JToolBar();
        JButton open = new JButton("Open");
        open.addActionListener(e -> openSelected.run());
        toolBar.add(open);
        // Each action becomes a plain toolbar button labelled by its text attribute; the groups
        // and shortcuts plugin.xml can name are not used, and update is never called before
        // actionPerformed, unlike in the IDE.
        for (Element element : elements(plugin, "action")) {
            AnAction action = create(element.getAttribute("class"));
            JButton button = new JButton(element.getAttribute("text"));
            button.addActionListener(e -> action.actionPerformed(new AnActionEvent(dataContext)));
            toolBar.add(button);
        }

        JFrame frame = new JFrame(project.getBasePath());
        JSplitPane editorsAndTools = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, editors.getComponent(), toolWindows);
        editorsAndTools.setResizeWeight(0.4);
        frame.add(toolBar, BorderLayout.NORTH);
        frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(files), editorsAndTools), BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                ApplicationManager.getApplication().exit();
            }
        });
        frame.setSize(1280, 720);
        frame.setVisible(true);
        if (toOpen != null) {
            editors.openFile(toOpen, true);
        }
    }

    private static String[] projectFiles(Project project) {
        Path base = Paths.get(project.getBasePath());
        try (Stream<Path> paths = Files.walk(base)) {
            return paths.filter(Files::isRegularFile).map(p -> base.relativize(p).toString())
                    .filter(p -> !p.startsWith(".") && !p.startsWith("build/") && !p.contains("/build/")).sorted().toArray(String[]::new);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static VirtualFile find(File file) {
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
    }

    private static Iterable<Element> elements(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return () -> IntStream.range(0, nodes.getLength()).mapToObj(i -> (Element) nodes.item(i)).iterator();
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
