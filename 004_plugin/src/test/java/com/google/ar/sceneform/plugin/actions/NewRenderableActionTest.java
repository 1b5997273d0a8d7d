/*
 * Drives model import as NewRenderableAction sets it up, and the action itself in a project with
 * no module. The first test builds a one-step wizard over a GenerateSfbModel, finishes it twice on
 * the Swing thread, and expects build.gradle to gain exactly one asset rule and the .sfb named by
 * that rule to be built and open in an editor. The second test expects an error notification when
 * no module can be found.
 */
package com.google.ar.sceneform.plugin.actions;

import static org.junit.Assert.assertEquals;

import com.android.tools.idea.wizard.model.ModelWizard;
import com.google.ar.sceneform.plugin.GradlePluginConnection;
import com.google.ar.sceneform.plugin.actions.ui.GenerateSfbModel;
import com.google.ar.sceneform.plugin.actions.ui.ImportWizard;
import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NewRenderableActionTest {
  @Rule
  public TemporaryFolder myFolder = new TemporaryFolder();

  @Test
  public void importAddsTheRuleOnceBuildsAndOpensTheSfb() throws Exception {
    // The application plugin makes app an Android module, so getSelectedModule picks it for the
    // .obj.
    Path app = myFolder.newFolder("app").toPath();
    Files.writeString(app.resolve("build.gradle"), "apply plugin: 'com.android.application'");
    Files.createDirectories(app.resolve("models"));
    Files.writeString(app.resolve("models/duck.obj"), "v 0 0 0\n");
    Project project = new Project(myFolder.getRoot().getPath());
    File objFile = app.resolve("models/duck.obj").toFile();
    VirtualFile obj = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(objFile);

    // As NewRenderableAction builds the wizard; finishing twice must not add the rule twice.
    Module module = GradlePluginConnection.getSelectedModule(project, obj);
    GenerateSfbModel model = new GenerateSfbModel(project, module);
    ModelWizard wizard = new ModelWizard.Builder()
        .addStep(new ImportWizard(model, project, module, new File(obj.getPath())))
        .build();
    // The second finish must not append a second rule.
    SwingUtilities.invokeAndWait(wizard::finish);
    SwingUtilities.invokeAndWait(wizard::finish);
    // This empty task runs after any events the two finishes queued, so the checks below see their
    // results.
    SwingUtilities.invokeAndWait(() -> {});

    // The rule shows the defaults: the .sfa goes in sampledata and the .sfb in src/main/assets,
    // both named after the .obj.
    String rule = "asset('models/duck.obj', 'sampledata/duck.sfa', 'src/main/assets/duck.sfb')";
    // The rule is appended as a line of its own after the existing text, and it appears once.
    assertEquals(
        List.of("apply plugin: 'com.android.application'", rule),
        Files.readAllLines(app.resolve("build.gradle")));
    // The .sfb was built where the rule names it, and opened.
    assertEquals(
        app.resolve("src/main/assets/duck.sfb").toRealPath().toString(),
        FileEditorManager.getInstance(project).getSelectedEditors()[0].getFile().getPath());
  }

  @Test
  public void withoutModuleNotifiesAnError() throws Exception {
    Project project = new Project(myFolder.getRoot().getPath());
    // The data context answers only PROJECT and no build.gradle exists, so the action has a
    // project but no module.
    new NewRenderableAction().actionPerformed(new AnActionEvent(new DataContext() {
      @Override
      @SuppressWarnings("unchecked")
      public <T> T getData(DataKey<T> key) {
        return key == PlatformDataKeys.PROJECT ? (T) project : null;
      }
    }));
    // The last notification is taken as the one this action raised.
    List<Notification> notified = Notifications.Bus.getNotified();
    // The text must match exactly, including the double space and the trailing space.
    assertEquals(
        "ERROR Error: No modules found.  Module required for import. ",
        notified.get(notified.size() - 1).toString());
  }
}
