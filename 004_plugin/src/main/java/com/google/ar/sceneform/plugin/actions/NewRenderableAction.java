/*
 * Opens the model import wizard from an IDE action. It reads the project and the currently
 * selected file from the event's data context, and picks a target module through
 * GradlePluginConnection.getSelectedModule. If no module is found it posts an error notification
 * and stops. Otherwise it builds a single-step wizard, with an ImportWizard step backed by a
 * GenerateSfbModel for that project and module, and shows it in a dialog.
 */
package com.google.ar.sceneform.plugin.actions;

import com.android.tools.idea.ui.wizard.StudioWizardDialogBuilder;
import com.android.tools.idea.wizard.model.ModelWizard;
import com.google.ar.sceneform.plugin.GradlePluginConnection;
import com.google.ar.sceneform.plugin.actions.ui.GenerateSfbModel;
import com.google.ar.sceneform.plugin.actions.ui.ImportWizard;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

public class NewRenderableAction extends AnAction {
  private static final String FILE_EXTENSION = "renderable";
  private static final String FILE_DESCRIPTION = "Renderable Model description";

  public NewRenderableAction() {
    super();
  }

  public final void actionPerformed(AnActionEvent e) {
    DataContext dataContext = e.getDataContext();
    Project project = dataContext.getData(PlatformDataKeys.PROJECT);

    File selectedFile = null;
    // The selected item may be a file or a directory; when nothing is selected it stays null, the
    // module falls back to the first Android or any module, and the wizard gets a null starting
    // file.
    VirtualFile directory = dataContext.getData(PlatformDataKeys.VIRTUAL_FILE);
    if (directory != null) {
      selectedFile = new File(directory.getPath());
    }

    Module selectedModule = GradlePluginConnection.getSelectedModule(project, directory);
    if (selectedModule == null) {
      // An import cannot proceed without a module, so the user is told why and the wizard is not
      // opened.
      Notifications.Bus.notify(
          new Notification(
              "Sceneform",
              "Error",
              "No modules found.  Module required for import. ",
              NotificationType.ERROR));
      return;
    }

    ModelWizard.Builder wizardBuilder = new ModelWizard.Builder();
    GenerateSfbModel sfbModel = new GenerateSfbModel(project, selectedModule);
    // The same project and module go to both the model and the step, so the step's choices build
    // into that module.
    wizardBuilder.addStep(new ImportWizard(sfbModel, project, selectedModule, selectedFile));
    ModelWizard modelWizard = wizardBuilder.build();
    DialogWrapper dialog = new StudioWizardDialogBuilder(modelWizard, "Import Wizard").build();
    dialog.show();
  }
}
