/*
 * Handles the end of the import wizard. It turns the chosen source file into the path from
 * GradlePluginConnection.getConverterPath, then appends an asset(...) line to the module's build
 * file unless an identical line is already there. It then asks the plugin to rebuild the .sfb and
 * opens the result in an editor. ImportWizard fills the .sfa and .sfb path properties. A missing
 * source or an I/O error ends the run with an error notification, and no build is started.
 */
package com.google.ar.sceneform.plugin.actions.ui;

import com.android.tools.idea.gradle.util.GradleUtil;
import com.android.tools.idea.observable.core.ObjectProperty;
import com.android.tools.idea.observable.core.ObjectValueProperty;
import com.android.tools.idea.wizard.model.WizardModel;
import com.google.ar.sceneform.plugin.GradlePluginConnection;
import com.google.ar.sceneform.plugin.SceneformSourceAsset;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * The import wizard's data. On finish it adds the asset rule to the module's build.gradle, builds
 * the .sfb and opens it.
 */
public class GenerateSfbModel extends WizardModel {
  private final Project myProject;
  private final Module myModule;
  /**
   * ImportWizard writes this object's path and type, and handleFinished reads the path.
   */
  private final SceneformSourceAsset mySourceAsset =
      new SceneformSourceAsset(SceneformSourceAsset.FileType.OBJ);
  /** Module-relative paths, as the asset rule names them. */
  private final ObjectProperty<String> mySfaPath = new ObjectValueProperty<>("");
  private final ObjectProperty<String> mySfbPath = new ObjectValueProperty<>("");

  public GenerateSfbModel(Project project, Module module) {
    myProject = project;
    myModule = module;
  }

  public SceneformSourceAsset sourceAsset() {
    return mySourceAsset;
  }

  public ObjectProperty<String> sfaPath() {
    return mySfaPath;
  }

  public ObjectProperty<String> sfbPath() {
    return mySfbPath;
  }

  @Override
  protected void handleFinished() {
    // refreshAndFindFileByIoFile syncs the virtual file system first, so a file created outside
    // the IDE is still found; it gives null if the file does not exist.
    VirtualFile source =
        LocalFileSystem.getInstance().refreshAndFindFileByIoFile(mySourceAsset.path().get());
    String sourcePath =
        source == null ? null : GradlePluginConnection.getConverterPath(myModule, source);
    // A missing file and a null converter path both end here, before the build file is touched.
    if (sourcePath == null) {
      notifyError("Source asset not found: " + mySourceAsset.path().get());
      return;
    }

    // The rule is kept on one line so the duplicate check below can compare it with a trimmed line
    // of the build file, e.g. asset('models/a.obj', 'sampledata/a.sfa', 'src/main/assets/a.sfb').
    String rule =
        "asset('" + sourcePath + "', '" + mySfaPath.get() + "', '" + mySfbPath.get() + "')";
    Path buildFile = Paths.get(GradleUtil.getGradleBuildFile(myModule).getPath());
    try {
      String text = Files.readString(buildFile);
      // The rule is added once; importing the same asset again only rebuilds it.
      if (text.lines().noneMatch(line -> line.trim().equals(rule))) {
        // A newline is added first only when the file has text that does not end in one, so the
        // rule never joins the last line and an empty file gets no leading blank line.
        String separator = text.isEmpty() || text.endsWith("\n") ? "" : "\n";
        // APPEND keeps the existing text and places the rule at the end of the file.
        Files.writeString(buildFile, separator + rule + "\n", StandardOpenOption.APPEND);
      }
    } catch (IOException e) {
      // Returning here means no build is started for a rule that was not written.
      notifyError("Cannot write " + buildFile + ": " + e.getMessage());
      return;
    }

    // This runs only after the rule is in place, and the outcome arrives through the listener
    // rather than as a return value.
    GradlePluginConnection.refreshSFBFile(
        myProject,
        myModule,
        mySfbPath.get(),
        new GradlePluginConnection.SFBGeneratedListener() {
          @Override
          public void onRegenerated(VirtualFile regeneratedFile) {
            // true asks the opened editor to take focus.
            FileEditorManager.getInstance(myProject).openFile(regeneratedFile, true);
          }

          @Override
          public void onFailure() {
            notifyError("Building " + mySfbPath.get() + " failed.");
          }
        });
  }

  private static void notifyError(String message) {
    // Posted on the application-wide bus with no project, under the group id Sceneform.
    Notifications.Bus.notify(
        new Notification("Sceneform", "Error", message, NotificationType.ERROR));
  }
}
